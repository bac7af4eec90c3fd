/*
 * Reacts to two system broadcasts. After boot it re-arms to-do alarms, starts the call-popup,
 * message-listening and update services, triggers batch and document sync, and initializes
 * reminders. After a clock change it only re-initializes reminders, so reminder times are
 * recomputed against the new time.
 */
package com.welsara.baixiaobang.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.welsara.baixiaobang.versionupdate.SoftUpdateService;
import com.welsara.base.util.Logger;
import com.welsara.customize.datasync.batch.BatchSync;
import com.welsara.modules.contacts.listenting.CallPopupService;
import com.welsara.modules.contacts.listenting.MessageListenService;
import com.welsara.modules.document.sync.DocumentSync;
import com.welsara.modules.remind.service.Reminder;
import com.welsara.modules.task.ui.TaskToDoRemind;

public class BootCompletedReceiver extends BroadcastReceiver {

    private static final String tag = "BootCompletedReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Protects the equals calls below, which would throw on a null action.
        if(intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        Logger.d(tag, "Action = " + intent.getAction());

        if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            TaskToDoRemind.setToDoTasksAlarm(context);
            context.startService(new Intent(context, CallPopupService.class));
            context.startService(new Intent(context, MessageListenService.class));
            context.startService(new Intent(context, SoftUpdateService.class));
            BatchSync.syncImmediateIfAvailable(context);
            DocumentSync.checkAndSync(context);
            Reminder.initialize(context);
        }else if(intent.getAction().equals(Intent.ACTION_TIME_CHANGED)) {
            Reminder.initialize(context);
        }
    }
}
