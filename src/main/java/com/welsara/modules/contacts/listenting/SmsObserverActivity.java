/*
 * Imports the device's newest SMS into the app's message log when this activity is created, then
 * closes it. onCreate sets SMS_RECEIVED and starts a GenericTask whose doTask runs insertMsg;
 * onTaskResult clears the flag and finishes the activity. insertMsg reads one row from the system
 * SMS store and skips it if it was already handled. Otherwise it writes one Message per matching
 * non-service customer, records an operation for each, and broadcasts a call-log refresh.
 */
package com.welsara.modules.contacts.listenting;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.welsara.base.android.Telephony;
import com.welsara.base.control.GenericTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.util.Logger;
import com.welsara.common.util.PreferenceUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.contacts.data.entity.Message;
import com.welsara.modules.contacts.provider.impl.MessageProvider;
import com.welsara.modules.contacts.service.CallHelper;
import com.welsara.modules.contacts.ui.CallMessageFragment;
import com.welsara.modules.customer.data.columns.data.PhoneColumns;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.provider.impl.data.LabelValueProvider;
import com.welsara.modules.operation.service.OperationHelper;

import java.util.List;

public class SmsObserverActivity extends Activity {

    /**
     * Public and static so code outside this class can read it; true from onCreate until
     * onTaskResult runs.
     */
    public static boolean SMS_RECEIVED = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SMS_RECEIVED = true;
        // insertMsg catches every Exception itself, so doTask returns normally and the activity
        // finishes whether or not a row was stored.
        new GenericTask<Void, Void>().setTaskCallback(new GenericTask.GenericTaskCallback<Void, Void>() {
            @Override
            public Void doTask(GenericTask<Void, Void> voidVoidGenericTask, Void... params) throws Exception {
                insertMsg();
                return null;
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<Void> voidTaskResult) {
                SMS_RECEIVED = false;
                SmsObserverActivity.this.finish();
            }
        }).execute();
    }

    private void insertMsg() {
        Cursor cursor = null;
        try {
            // The limit is appended to the sort order, so only the single newest row, by date, is
            // read on each run.
            cursor = Telephony.Sms.query(getContentResolver(), new String[]{"_id", "type", "address", "body", "date"}, null, "date DESC limit 1");
            if (cursor != null && cursor.moveToFirst()) {
                int msgtype = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
                // 只处理收件箱(1)和已发送(2)的短信
                if (msgtype == 1 || msgtype == 2) {
                    String phone = cursor.getString(cursor.getColumnIndexOrThrow("address"));
                    String sms_msg = cursor.getString(cursor.getColumnIndexOrThrow("body"));
                    long sms_time = cursor.getLong(cursor.getColumnIndexOrThrow("date"));

                    // The address is normalised before the checks and lookups below; an address
                    // that normalises to empty stops the import.
                    phone = CallHelper.replaceNumberInvalidFormat(phone);
                    if (TextUtils.isEmpty(phone)) {
                        return;
                    }

                    if(PreferenceUtil.getLastMessageCreateTime(this.getBaseContext()) == sms_time){
                        //两次短信时间相同,说明第一条已经保存过了,之后的跳过
                        return;
                    }
                    // The time is saved before the existence check and the inserts, so it is
                    // marked as handled even if a later step returns early or throws.
                    PreferenceUtil.setLastMessageCreateTime(this.getBaseContext(), sms_time);


                    MessageProvider provider = ProviderFactory.getProvider(MessageProvider.class);

                    // 如果相同日志在此电话时间已有日志,则跳过
                    if(provider.isMessageLogExist(phone, sms_time)){
                        return;
                    }

                    // One log row is written per matching customer; for example, a number shared
                    // by two customers, one of them customer service, yields one row.
                    List<Customer> customerList = ProviderFactory.getProvider(LabelValueProvider.class, PhoneColumns.INSTANCE).getCustomerListByPhone(phone);

                    if (customerList != null && !customerList.isEmpty()) {
                        for (Customer customer : customerList) {
                            if (!customer.isCustomerService()) {

                                Message message = new Message();
                                message.setContactId(customer.getId());
                                message.setContactType(customer.getCustomerType());
                                message.setMsgType(msgtype);
                                message.setPhoneNum(phone);
                                message.setMsgBody(sms_msg);
                                message.setCreateTime(sms_time);

                                // The name is set only after the insert and is passed on to
                                // buildMessageOperation.
                                provider.insertMsgLogs(message, false);
                                message.setCustomerName(customer.getName());
                                OperationHelper.buildMessageOperation(message, null);

                            }
                        }
                        // Sent once per import, and only when at least one customer matched, even
                        // if every match was customer service and nothing was inserted.
                        CallMessageFragment.sendRefreshCallLogBroadCast(this);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is only logged; the finally block still closes the cursor.
            Logger.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }
}
