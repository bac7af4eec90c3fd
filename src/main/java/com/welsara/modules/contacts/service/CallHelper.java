/*
 * Copies the device's call log and SMS history for one customer number into the app's own tables,
 * and offers helpers to call or text a customer's numbers. addContactRecord normalizes the number
 * and runs both imports. Each import finds the newest stored record for that number and customer,
 * then asks the system provider for newer entries, newest first. It inserts them until it meets
 * one already stored. numberOperation waits for the permission callback, loads the customer's
 * numbers on a background task, then hands them to showPhoneListDialog.
 */
package com.welsara.modules.contacts.service;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.welsara.baixiaobang.home.HomeActivity;
import com.welsara.base.android.Telephony;
import com.welsara.base.control.GenericTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.util.Logger;
import com.welsara.common.ui.dialog.LongClickDialog;
import com.welsara.common.util.IntentUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.contacts.data.entity.CallLog;
import com.welsara.modules.contacts.data.entity.Message;
import com.welsara.modules.contacts.provider.impl.CallProvider;
import com.welsara.modules.contacts.provider.impl.MessageProvider;
import com.welsara.modules.smscenter.provider.CustomerPhoneGroupQuery;
import com.welsara.modules.smscenter.ui.GroupSendSmsActivity;
import com.welsara.modules.smscenter.ui.adapter.ThirdModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 获取电话、短信记录，更新联系记录信息
 */
public class CallHelper {

    /**
     * Numbers shorter than 7 characters after normalization import nothing. Example: "138-0000"
     * becomes "1380000", 7 characters, so both imports run.
     */
    public static void addContactRecord(Context context, int customerId, int contactType, String num) {
        if (TextUtils.isEmpty(num)) {
            return;
        }
        String phoneNum = replaceNumberInvalidFormat(num);
        if (phoneNum.trim().length() >= 7) { // 电话号码需至少7位
            addCallRecord(context, customerId, contactType, phoneNum);
            addSmsRecord(context, customerId, contactType, phoneNum);
        }
    }

    /**
     * 处理手机通话记录
     */
    public static void addCallRecord(Context context, int customerId, int contactType, String phoneNum) {
        Cursor cursor = null;
        try {
            CallLog lastNumberLog;
            // System rows match when their number, with spaces and dashes removed, ends with
            // phoneNum.
            StringBuilder sb = new StringBuilder(getContactRecordSelection("number", phoneNum));
            //查询客户记录最后联系时间点
            CallProvider providerCall = ProviderFactory.getProvider(CallProvider.class);
            // The stored lookup needs an exact phone_num and called_id; "limit 1" rides on the
            // order clause to fetch only the newest row.
            lastNumberLog = providerCall.get(String.format(Locale.getDefault(),
                    "%s = '%s' and %s = %d and delete_flag = 0",
                    "phone_num",
                    String.valueOf(phoneNum).replace("'", "''"),
                    "called_id",
                    customerId), "create_at desc limit 1");
            if (lastNumberLog != null) {
                // Narrows the system query to entries later than the last stored one, so a repeat
                // import reads only new calls.
                sb.append(" and ").append("date > " + lastNumberLog.getCreateTime());
            }

            cursor = context.getContentResolver().query(Telephony.CallLog.Calls.CONTENT_URI,
                    null,
                    sb.toString(),
                    null,
                    "date DESC");

            if (cursor != null && cursor.moveToFirst()) {
                int dateIndex = cursor.getColumnIndexOrThrow("date");
                int durationIndex = cursor.getColumnIndexOrThrow("duration");
                int typeIndex = cursor.getColumnIndexOrThrow("type");
                do {
                    long millis = cursor.getLong(dateIndex);
                    if (lastNumberLog != null) {
                        // Rows come newest first, so the first one already stored means every
                        // later row is older and the loop can stop. Example: stored 1700000000000,
                        // system 1700000000450 passes the date filter but truncates to
                        // 1700000000000, which stops the loop and avoids a duplicate.
                        if (lastNumberLog.getCreateTime() >= resetCreatedTime(millis)) {//联系时间的毫秒被清零，所以比较的时间点也相应清零毫秒
                            break;
                        }
                    }
                    CallLog callLog = new CallLog();
                    callLog.setCalledId(customerId);
                    callLog.setCalledType(contactType);
                    callLog.setPhoneNum(phoneNum);
                    callLog.setDuration(cursor.getInt(durationIndex));
                    // Keeps the system time in full because insertCallLog is called with
                    // resetCreated false; the system type value is copied as the incoming flag
                    // unchanged.
                    callLog.setCreateTime(millis);
                    callLog.setIsInComing(cursor.getInt(typeIndex));
                    providerCall.insertCallLog(callLog, false);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any failure is only logged; rows inserted before it stay, and the cursor is closed
            // in finally.
            Logger.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * 将时间的毫秒清零
     *
     * @param millis
     */
    private static long resetCreatedTime(long millis) {
        // Example: 1700000000123 becomes 1700000000000.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static String getContactRecordSelection(String column, String phoneNum) {
        // Builds a suffix match with spaces and dashes stripped from the column and quotes doubled
        // in the number. Example: ("number", "13800001111") gives replace(replace(number,'
        // ',''),'-','') like ('%13800001111').
        return String.format(Locale.getDefault(),
                "replace(replace(%s,' ',''),'-','') like ('%%%s')",
                column,
                String.valueOf(phoneNum).replace("'", "''"));
    }

    /**
     * SMS import on the same pattern as addCallRecord: it matches the address column, keys the
     * stored lookup on contact_id and uses the same stop rule.
     */
    public static void addSmsRecord(Context context, int customerId, int contactType, String phoneNum) {
        Cursor cursor = null;
        try {
            Message lastNumberLog;
            StringBuilder sb = new StringBuilder(getContactRecordSelection("address", phoneNum));
            MessageProvider providerMsg = ProviderFactory.getProvider(MessageProvider.class);
            lastNumberLog = providerMsg.get(String.format(Locale.getDefault(),
                    "%s = '%s' and %s = %d and delete_flag = 0",
                    "phone_num",
                    String.valueOf(phoneNum).replace("'", "''"),
                    "contact_id",
                    customerId), "create_at desc limit 1");

            if (lastNumberLog != null) {
                sb.append(" and ").append("date > " + lastNumberLog.getCreateTime());
            }

            cursor = Telephony.Sms.query(context.getContentResolver(),
                    null,
                    sb.toString(),
                    "date DESC");

            if (cursor != null && cursor.moveToFirst()) {
                int typeIndex = cursor.getColumnIndexOrThrow("type");
                int dateIndex = cursor.getColumnIndexOrThrow("date");
                int bodyIndex = cursor.getColumnIndexOrThrow("body");
                do {
                    long millis = cursor.getLong(dateIndex);
                    if (lastNumberLog != null) {
                        if (lastNumberLog.getCreateTime() >= resetCreatedTime(millis)) {//联系时间的毫秒被清零，所以比较的时间点也相应清零毫秒
                            break;
                        }
                    }
                    Message msg = new Message();
                    msg.setContactId(customerId);
                    msg.setContactType(contactType);
                    // The system type and body are copied as they are; the normalized number is
                    // stored instead of the raw address.
                    msg.setMsgType(cursor.getInt(typeIndex));
                    msg.setPhoneNum(phoneNum);
                    msg.setMsgBody(cursor.getString(bodyIndex));
                    msg.setCreateTime(millis);
                    providerMsg.insertMsgLogs(msg, false);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * An empty list returns at once. One number is dialed directly or, for SMS, opens group
     * sending with the whole list. Several numbers open a chooser anchored on the decor view, so
     * context must be an Activity. The chosen position indexes both the adapter and thirdModels,
     * which works because numbers was filled in list order.
     */
    public static void showPhoneListDialog(final Context context, String title,
                                           final List<ThirdModel> thirdModels, final boolean isCall) {
        if (thirdModels.size() == 0) {
            return;
        }
        String[] numbers = new String[thirdModels.size()];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = thirdModels.get(i).getContactEntity().getConcatNumber();
        }

        if (numbers.length == 1) {
            if (isCall) {
                IntentUtil.callPhone(context, numbers[0]);
            } else {
                GroupSendSmsActivity.redirectTo(context, (ArrayList) thirdModels);
            }
        } else if (numbers.length > 1) {
            LongClickDialog.showLongClickDialog(context, ((Activity) context).getWindow().getDecorView(), title,
                    numbers, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (isCall) {
                                String number = (String) parent.getAdapter().getItem(position);
                                IntentUtil.callPhone(context, number);
                            } else {
                                ArrayList<ThirdModel> list = new ArrayList<>();
                                list.add(thirdModels.get(position));
                                GroupSendSmsActivity.redirectTo(context, list);
                            }
                        }
                    });

        }
    }

    /**
     * Returns null for null or empty input. Otherwise it removes spaces and dashes and strips a
     * leading +86. Example: "+86 138-0000-1111" becomes "13800001111".
     */
    public static String replaceNumberInvalidFormat(String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        String replace = number.replace(" ", "");
        replace = replace.replace("-", "");
        if (replace.startsWith("+86")) {
            replace = replace.substring(3);
        }
        return replace;
    }

    public static void numberOperation(final Context ctx, final boolean isCall, final int customerId,
                                       final String actonType) {
        // ctx is cast to Activity, so it must be one, and nothing happens unless the permission
        // callback reports pass.
        HomeActivity.startService((Activity) ctx, new HomeActivity.PermissionCallback() {
            @Override
            public void onResult(boolean pass) {
                if (pass) {
                    new GenericTask<Void, String>().setTaskCallback(
                            new GenericTask.GenericTaskCallback<Void, String>() {
                                // Filled by doTask and read by onTaskResult; the dialog is shown
                                // only after a successful task, with actonType as its title.
                                List<ThirdModel> thirdModels;

                                @Override
                                public String doTask(GenericTask<Void, String> task, Void... params) throws Exception {
                                    thirdModels = CustomerPhoneGroupQuery.queryToThridModel(ctx, customerId);
                                    return null;
                                }

                                @Override
                                public void onTaskResult(NormalTask.TaskResult<String> result) {
                                    if (result.isSuccess()) {
                                        showPhoneListDialog(ctx, actonType, thirdModels, isCall);
                                    }
                                }
                            }).execute();
                }
            }
        });
    }

}
