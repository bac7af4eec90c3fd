/*
 * Reads, saves and deletes Remind records through the provider for RemindColumns, keyed by an
 * associated item's UUID and type. Each saveRemindTo method builds a record with createRemind,
 * which reuses the stored record for that UUID and type when one exists. It then sets the advance
 * setting and hands the record to saveOrUpdateRemind, which either deletes it or writes it.
 */
package com.welsara.modules.remind.service;

import com.welsara.base.util.Logger;
import com.welsara.common.Type;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.activities.new7days.New7DaysUtil;
import com.welsara.modules.remind.data.columns.RemindColumns;
import com.welsara.modules.remind.data.entity.Remind;
import com.welsara.modules.remind.data.model.RemindInadvance;

public class RemindProviderHelper {

    private static final String TAG = RemindProviderHelper.class.getCanonicalName();

    /**
     * Only rows with delete_flag 0 match, and the type is passed as its decimal string because the
     * selection arguments are strings.
     */
    public static Remind getRemind(String assoc_uuid, int assoc_type) {
        Remind remind = ProviderFactory.getProvider(RemindColumns.INSTANCE).get(
                "assoc_uuid = ? and assoc_type = ? and delete_flag = 0",
                new String[]{ assoc_uuid, String.valueOf(assoc_type)});
        return remind;
    }

    public static void deleteRemind(Remind remind){
        if(remind != null){
            ProviderFactory.getProvider(RemindColumns.INSTANCE).delete(remind);
        }
        else{
            Logger.e(TAG,"remind is null");
        }
    }

    public static void saveOrUpdateRemind(Remind remind) {
        // A Never setting means no reminder: a stored record (non-zero id) is deleted, an unsaved
        // one is dropped, and nothing is written.
        if(remind.getRemindInadvance() == RemindInadvance.Never){
            if(remind.getId() != 0){
                ProviderFactory.getProvider(RemindColumns.INSTANCE).delete(remind);
            }
            return;
        }
        ProviderFactory.getProvider(RemindColumns.INSTANCE).insertOrUpdate(remind);
        // Runs only after a write, never after the Never branch.
        New7DaysUtil.setp7(3);
    }

    private static Remind createRemind(String uuid, long time, int type) {
        // Reusing the existing row keeps its id, so the later insertOrUpdate updates that row
        // instead of adding a second reminder for the same item.
        Remind remind = getRemind(uuid, type);
        if (remind == null) {
            remind = new Remind();
            remind.setAssocType(type);
            remind.setAssocUUID(uuid);
        }
        remind.setRemindTime(time);
        return remind;
    }

    public static void saveRemindToCall(String uuid, long callTime){
        Remind remind = createRemind(uuid, callTime, Type.CALL);
        remind.setRemindInadvance(RemindInadvance.OnTime);
        saveOrUpdateRemind(remind);
    }

    public static void saveRemindToMessage(String uuid, long msgTime) {
        Remind remind = createRemind(uuid, msgTime, Type.MESSAGE);
        remind.setRemindInadvance(RemindInadvance.OnTime);
        saveOrUpdateRemind(remind);
    }

    public static void saveRemindToNote(String uuid, long remindTime) {
        Remind remind = createRemind(uuid, remindTime, Type.NOTE);
        remind.setRemindInadvance(RemindInadvance.OnTime);
        saveOrUpdateRemind(remind);
    }

    /**
     * 任务提醒
     *
     * @param uuid
     */
    public static void saveRemindToTask(String uuid, RemindInadvance inadvance) {
        // The remind time is set to 0 here, and a null advance becomes Never, which deletes any
        // stored task reminder.
        Remind remind = createRemind(uuid, 0, Type.TASK);
        remind.setRemindInadvance(inadvance == null ? RemindInadvance.Never : inadvance);
        saveOrUpdateRemind(remind);
    }

    /**
     * 服务提醒
     *
     * @param uuid
     */
    public static void saveRemindToService(String uuid, long time) {
        saveRemindToAgenda(uuid, time, RemindInadvance.OnTime);
    }

    public static void saveRemindToAgenda(String uuid, long time, RemindInadvance inadvance) {
        Remind remind = createRemind(uuid, time, Type.AGENDA);
        remind.setRemindInadvance(inadvance);
        saveOrUpdateRemind(remind);
    }

    public static void saveRemindToEvent(String uuid, long time, RemindInadvance inadvance) {
        Remind remind = createRemind(uuid, time, Type.CUSTOMER_EVENT);
        // A null advance defaults to OneDay for customer events, while the agenda and order
        // payment methods pass the value through unchanged.
        remind.setRemindInadvance(inadvance == null ? RemindInadvance.OneDay : inadvance);
        saveOrUpdateRemind(remind);
    }

    public static void saveRemindToOrderPayment(String uuid, long time, RemindInadvance inadvance) {
        Remind remind = createRemind(uuid, time, Type.ORDER_PAYMENT);
        remind.setRemindInadvance(inadvance);
        saveOrUpdateRemind(remind);
    }

}
