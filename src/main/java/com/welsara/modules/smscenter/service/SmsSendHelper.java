/*
 * Sends a personalised text to each selected contact on a background thread, one message part at a
 * time, and logs each part. The placeholder 【称谓】 is filled according to appellationType and 【签名】
 * is filled with the sign name. isSending and sendLock pace the sends: the flag is set after each
 * sendTextMessage, and SmsStatusReceiver clears it when the sent broadcast arrives. The next part
 * therefore waits for the previous part's result. The receiver writes a second log entry with
 * status 2 on success or 5 otherwise.
 */
package com.welsara.modules.smscenter.service;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.common.util.TextUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.contacts.data.entity.Message;
import com.welsara.modules.contacts.provider.impl.MessageProvider;
import com.welsara.modules.customer.data.entity.Customer.CustomerType;
import com.welsara.modules.customer.data.model.ContactEntity;
import com.welsara.modules.operation.service.OperationHelper;
import com.welsara.modules.smscenter.ui.adapter.ThirdModel;

import java.util.List;

public class SmsSendHelper {

    static String TAG = "SmsSendHelper";
    /**
     * The sent action and the two extra keys are shared by the intent built in sendSms and the
     * reads in SmsStatusReceiver.
     */
    private static String SMS_SEND_ACTIOIN = "SMS_SEND";
    private static String SMS_DELIVERED_ACTION = "SMS_DELIVERED";
    private static String SMS_SEND_ENTITY_DATA = "SMS_ENTITY_DATA";
    private static String SMS_SEND_CONTENT_DATA = "SMS_CONTENT_DATA";
    /**
     * An empty array used only as a monitor; the sending loop and onReceive both synchronize on
     * it.
     */
    protected static byte[] sendLock = new byte[]{};
    /**
     * volatile so the lock-free polling loop sees the receiver's reset.
     */
    protected static volatile boolean isSending;

    /**
     * 短信发送
     *
     * @param customerList
     */
    public static void sendSms(final List<ThirdModel> customerList, final String content,
                               final String signName, final int appellationType) {
        // Each call starts its own thread. Concurrent calls still keep only one part in flight,
        // because the flag is checked and set under sendLock.
        new Thread(new Runnable() {

            @Override
            public void run() {
                MessageProvider messageProvicer = ProviderFactory.getProvider(MessageProvider.class);
                for (ThirdModel thirdModel : customerList) {
                    ContactEntity contactEntity = thirdModel.getContactEntity();
                    String realContent = content;
                    // An empty template skips the contact entirely: nothing is sent or logged for
                    // it.
                    if (!TextUtil.isEmpty(realContent)) {
                        // Type 2 puts the first character of the name before the position; for
                        // example, 张三 with 经理 gives 张经理. With no position, the placeholder is
                        // removed, as it is for types 2 and 3 when the name is empty.
                        if (appellationType == 2) {
                            //姓名职位,默认短信显示姓名精简
                            if (TextUtil.isEmpty(contactEntity.getPostionName()) || TextUtil.isEmpty(contactEntity.getName())) {
                                realContent = realContent.replace("【称谓】", "");
                            } else {
                                String postNmaeReslut = contactEntity.getName().substring(0, 1) +
                                        contactEntity.getPostionName();
                                realContent = realContent.replace("【称谓】", postNmaeReslut);
                            }
                        } else if (appellationType == 1) {
                            // Type 1 uses the short name, or nothing when there is none.
                            String shortName = contactEntity.getShorName();
                            realContent = realContent.replace("【称谓】", shortName == null ? "" : shortName);
                        } else if (appellationType == 3) {
                            // Type 3 takes the first character of the name plus 总, so 王五 gives 王总;
                            // an empty name gives nothing.
                            String postNmaeReslut = TextUtil.isEmpty(contactEntity.getName()) ? "" :
                                    contactEntity.getName().substring(0, 1) + "总";
                            realContent = realContent.replace("【称谓】", postNmaeReslut);
                        } else {
                            // Any other type just removes the placeholder.
                            realContent = realContent.replaceAll("【称谓】", "");
                        }

                        // The signature placeholder is filled with signName, or removed when it is
                        // empty.
                        if (!TextUtil.isEmpty(signName)) {
                            realContent = realContent.replace("【签名】", signName);
                        }
                        else{
                            realContent = realContent.replace("【签名】", "");
                        }

                        SmsManager smsManager = SmsManager.getDefault();
                        // divideMessage splits the text into parts that each fit one SMS; every
                        // part is sent, paced and logged as a separate message.
                        List<String> divideContent = smsManager.divideMessage(realContent);
                        for (String text : divideContent) {
                            // Polls without holding the lock while a previous part is pending. The
                            // check is repeated under the lock below because another sending
                            // thread may have set the flag in between.
                            while (isSending) {
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            synchronized (sendLock) {
                                while (isSending) {
                                    try {
                                        // wait releases sendLock, letting onReceive enter and
                                        // clear the flag.
                                        sendLock.wait(10);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The intent targets the receiver class directly; the extras carry
                                // the contact and this part's text back to onReceive.
                                Intent sentIntent = new Intent(BaseApplication.getInstance(), SmsStatusReceiver.class);
                                sentIntent.setAction(SMS_SEND_ACTIOIN);
                                sentIntent.putExtra(SMS_SEND_ENTITY_DATA, contactEntity);
                                sentIntent.putExtra(SMS_SEND_CONTENT_DATA, text);
                                //短信状态返回
                                PendingIntent sentPI = PendingIntent.getBroadcast(BaseApplication.getInstance(), 0,
                                        sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                // No delivery intent is passed, so only the sent result is
                                // reported back.
                                smsManager.sendTextMessage(contactEntity.getConcatNumber(), null, text, sentPI, null);
                                // Set while still holding the lock, so no other thread can send in
                                // between. It is cleared only in SmsStatusReceiver.onReceive, so
                                // every later part waits until that broadcast arrives.
                                isSending = true;

                                // This log entry, with type 2, is written at send time before the
                                // outcome is known, and uses the contact's own customer type.
                                Message message = new Message();
                                message.setContactId(contactEntity.getRawId());
                                message.setContactType(contactEntity.getCustomerType());
                                message.setMsgType(2);
                                message.setPhoneNum(contactEntity.getConcatNumber());
                                message.setMsgBody(text);
                                message.setCreateTime(System.currentTimeMillis());
                                messageProvicer.insertMsgLogs(message, false);

                                // The name is set after the insert, so it reaches only the
                                // operation record built here.
                                message.setCustomerName(contactEntity.getName());
                                OperationHelper.buildMessageOperation(message, null);
                            }
                        }

                    }
                }
            }
        }).start();

    }


    /**
     * 短信发送状态监听
     */
    public static class SmsStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Synchronizing on sendLock keeps the reset from interleaving with a sender's
            // check-and-set.
            synchronized (sendLock) {
                ContactEntity contactEntity = (ContactEntity) intent.getSerializableExtra(SmsSendHelper.SMS_SEND_ENTITY_DATA);
                String smsContent = intent.getStringExtra(SmsSendHelper.SMS_SEND_CONTENT_DATA);

                // RESULT_OK sets 2 and falls through cases that do nothing; every other result
                // code leaves 5.
                int sendStatus = 5;//默认为失败
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        sendStatus = 2;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                }

                // The status is logged only when the contact extra came back. The flag is cleared
                // either way, so sending continues.
                if (contactEntity != null) {
                    insert(sendStatus, contactEntity.getRawId(), contactEntity.getConcatNumber(), smsContent);
                }
                isSending = false;
            }
        }

        /**
         * Always records the contact as CustomerType.Person, unlike the send-time entry, which
         * uses the entity's own type.
         */
        public void insert(int msgType, int contactId, String phoneNum, String msgBody) {
            Message messaage = new Message();
            messaage.setContactId(contactId);
            messaage.setContactType(CustomerType.Person);
            messaage.setMsgType(msgType);
            messaage.setPhoneNum(phoneNum);
            messaage.setMsgBody(msgBody);
            messaage.setCreateTime(System.currentTimeMillis());
            ProviderFactory.getProvider(MessageProvider.class).insertMsgLogs(messaage, false);
        }

    }
}
