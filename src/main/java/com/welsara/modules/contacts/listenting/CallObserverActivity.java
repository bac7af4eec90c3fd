package com.welsara.modules.contacts.listenting;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;

import com.welsara.baixiaobang.setting.SettingActivity;
import com.welsara.base.control.GenericTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.data.entity.Entity;
import com.welsara.base.ui.BaseActivity;
import com.welsara.base.util.Logger;
import com.welsara.common.util.PreferenceUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.contacts.provider.impl.CallProvider;
import com.welsara.modules.contacts.service.CallHelper;
import com.welsara.modules.contacts.ui.CallMessageFragment;
import com.welsara.modules.contacts.ui.CallSummaryActivity;
import com.welsara.modules.customer.data.columns.data.PhoneColumns;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.provider.CustomerCallPopupQuery;
import com.welsara.modules.customer.provider.impl.data.LabelValueProvider;
import com.welsara.modules.operation.service.OperationHelper;

import java.util.List;
import java.util.Locale;

/**
 * Started by CallPopupService after the call log changes. It reads the newest call, records it
 * once, then finishes itself.
 */
public class CallObserverActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setup();
    }

    private void setup() {
        new GenericTask<Void, Void>().setTaskCallback(new GenericTask.GenericTaskCallback<Void, Void>() {
            @Override
            public Void doTask(GenericTask<Void, Void> entityGenericTask, Void... params)
                    throws Exception {
                Cursor callLogCursor = null;
                try {
                    String[] projection = new String[]{
                            CallLog.Calls.DATE,
                            CallLog.Calls.DURATION,
                            CallLog.Calls.NUMBER,
                            CallLog.Calls.TYPE };

                    // DEFAULT_SORT_ORDER is newest first, so the appended limit 1 returns only the
                    // latest call.
                    callLogCursor = getContentResolver().query(
                            CallLog.Calls.CONTENT_URI,
                            projection,
                            null,
                            null,
                            CallLog.Calls.DEFAULT_SORT_ORDER + " limit 1"
                    );
                    if (callLogCursor != null && callLogCursor.moveToFirst()) {
                        String number = callLogCursor.getString(callLogCursor
                                .getColumnIndexOrThrow(CallLog.Calls.NUMBER));
                        // Numbers shorter than 7 characters after cleanup are not recorded.
                        if (CallHelper.replaceNumberInvalidFormat(number).length() < 7) {
                            return null;
                        }
                        //防止同一通话多次插入 records
                        long createTime = callLogCursor.getLong(callLogCursor
                                .getColumnIndexOrThrow(CallLog.Calls.DATE));
                        // The observer can fire several times for one call. The last DATE is
                        // stored before any insert, so a repeat returns early, and a call that
                        // fails further on is not tried again.
                        if (PreferenceUtil.getLastCallCreateTime(getBaseContext()) == createTime) {
                            return null;
                        }
                        PreferenceUtil.setLastCallCreateTime(getBaseContext(), createTime);
                        long duration = callLogCursor.getLong(callLogCursor
                                .getColumnIndexOrThrow(CallLog.Calls.DURATION));
                        int type = callLogCursor.getInt(callLogCursor.getColumnIndexOrThrow(CallLog.Calls.TYPE));
                        // 判断数据库中是否已有该通话记录
                        String selectionWhereClause = String.format(Locale.getDefault(),
                                "delete_flag = 0 and create_at = %d and phone_num like ('%%%s')",
                                createTime, CallHelper.replaceNumberInvalidFormat(number).replace("'", "''"));
                        CallProvider callProvider =
                                ProviderFactory.getProvider(CallProvider.class);
                        // Matches on the exact create time and on any stored number ending in the
                        // cleaned digits. Single quotes are doubled for the SQL literal.
                        com.welsara.modules.contacts.data.entity.CallLog oldCallLog = callProvider.get(selectionWhereClause);
                        if (oldCallLog != null) {
                            return null;
                        }

                        CustomerSimpleInfo customer = CustomerCallPopupQuery.queryCallPopupCustomer(
                                CallObserverActivity.this.getBaseContext(), number);

                        // 只记录类型不大于未接来电的通话
                        if (type <= CallLog.Calls.MISSED_TYPE) {
                            // Platform types 1 to 3 are incoming, outgoing and missed. Higher
                            // types, such as voicemail or rejected, are dropped.
                            insertCallAndRecordSummary(customer, type, duration, number,
                                    createTime);
                        }
                    }
                } catch (Exception e) {
                    // Any failure is only logged, and the activity still finishes.
                    Logger.e(e);
                } finally {
                    if (callLogCursor != null) {
                        callLogCursor.close();
                    }
                }
                return null;
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<Void> voidTaskResult) {
                // Finishes whatever the outcome, so this screen never stays open.
                CallObserverActivity.this.finish();
            }
        }).execute();

    }

    /**
     * incoming carries the platform call type. A matched customer that is not customer service
     * gets one saved CallLog for each customer sharing the number. Any other number gets an
     * unsaved log sent to the create screen.
     */
    private void insertCallAndRecordSummary(Entity customer,
                                            int incoming,
                                            long duration, String phoneNumber, long createTime) {
        com.welsara.modules.contacts.data.entity.CallLog callLog = null;
        String phoneNum = CallHelper.replaceNumberInvalidFormat(phoneNumber);
        if (customer != null && customer instanceof Customer && !((Customer) customer).isCustomerService()) {
            LabelValueProvider mLabelValueColumn = ProviderFactory.getProvider(LabelValueProvider.class, PhoneColumns.INSTANCE);
            List<Customer> customers = mLabelValueColumn.getCustomerListByPhone(phoneNum);
            for (Customer customerObj : customers) {
                com.welsara.modules.contacts.data.entity.CallLog log = createCustomerCallLog(customerObj, (int) duration, incoming,
                        phoneNum, createTime);
                CallProvider callProvider = ProviderFactory.getProvider(CallProvider.class);
                callProvider.insertCallLog(log, false);
                OperationHelper.buildCallOperation(log, null);
                // After the loop this holds the last inserted log, and the summary editor opens
                // that one.
                callLog = log;
            }
            CallMessageFragment.sendRefreshCallLogBroadCast(getApplicationContext());
            // The summary overlay needs the setting on, a nonzero duration and an incoming or
            // outgoing call. Missed calls skip it.
            if (SettingActivity.isShowCallSummaryOverlay() && duration != 0
                    && (incoming == CallLog.Calls.OUTGOING_TYPE || incoming == CallLog.Calls.INCOMING_TYPE)) {
                CallSummaryActivity.redirectToEdit(this, callLog.getTableId(),
                        1);
            }
        } else {
            // Nothing is saved on this path; the create screen receives the filled-in log.
            callLog = new com.welsara.modules.contacts.data.entity.CallLog();
            callLog.setDuration((int) duration);
            callLog.setIsInComing(incoming);
            callLog.setPhoneNum(phoneNum);
            callLog.setCreateTime(createTime);
            CallSummaryActivity.redirectToCreate(this, callLog,
                    1);
        }
    }

    /**
     * Builds the log but does not store it. Summary, status and outcome stay at their defaults.
     */
    public static com.welsara.modules.contacts.data.entity.CallLog  createCustomerCallLog(Customer customer, int duration,
                                                                                         int incoming,
                                                                                         String phoneNum, long createTime) {
        com.welsara.modules.contacts.data.entity.CallLog clog = new com.welsara.modules.contacts.data.entity.CallLog();
        clog.setDuration(duration);
        clog.setCalledId(customer.getId());
        clog.setCalledType(customer.getCustomerType());
        clog.setIsInComing(incoming);
        clog.setPhoneNum(phoneNum);
        clog.setCreateTime(createTime);
        clog.setCustomerName(customer.getName());
        return clog;
    }
}
