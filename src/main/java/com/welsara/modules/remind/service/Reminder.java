/*
 * Schedules, cancels and fires single reminders through the Scheduler, and runs the periodic
 * reload that restarts RemindService. A reminder alarm is keyed by action, a type of "remind-"
 * plus the data type, and the data id, so schedule and cancel must build the same key. The bundle
 * carries the data and the user id at the time of scheduling. When the scheduler calls
 * doScheduleAction, the reminder is reloaded from its loader and fires only if it still matches;
 * alarm then shows it and reports it to the loader. Every schedule, cancel and alarm also updates
 * RemindingDebugQueue.
 */
package com.welsara.modules.remind.service;

import android.content.Context;
import android.os.Bundle;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.control.GenericTask;
import com.welsara.base.schedule.ScheduleAction;
import com.welsara.base.schedule.ScheduleParam;
import com.welsara.base.schedule.Scheduler;
import com.welsara.base.util.Logger;
import com.welsara.modules.remind.RemindConfig;
import com.welsara.modules.remind.RemindLogr;
import com.welsara.modules.remind.data.model.RemindData;
import com.welsara.modules.remind.loader.IRemindAlarmedListener;
import com.welsara.modules.remind.loader.IRemindDataLoader;
import com.welsara.modules.remind.ui.alarm.RemindAlarmActivity;
import com.welsara.modules.task.ui.TaskToDoRemind;

public class Reminder implements ScheduleAction {

    private static final String ACTION_ALARM = "alarm";

    private static final String ACTION_RELOAD = "reload";

    public static final String INTENT_USER_ID = "user_id";

    public static final String INTENT_DATA = "data";

    private static RemindLogr logr = new RemindLogr(Reminder.class);


    /* Reminding things. */

    public static void initialize(Context context) {
        logr.v("initialize");
        // When reminders are disabled, the method returns before clearing the debug queue.
        if (!RemindConfig.DISABLED) {
            RemindService.start(context);
        } else {
            Logger.w("RemindService", "Remind is disabled");
            return;
        }

        RemindingDebugQueue.clear();
    }

    public static void uninitialize(Context context) {
        logr.v("uninitialize");
        if (RemindConfig.DISABLED) {
            return;
        }

        RemindService.startForUnload(context);

        RemindingDebugQueue.clear();
    }

    public static void update(Context context, RemindData data) {
        if(RemindConfig.DISABLED) {
            return;
        }

        // Cancelling first removes the old alarm and any alarm screen for this reminder before the
        // new time is scheduled.
        cancel(context, data);
        schedule(context, data);
    }

    public static void schedule(Context context, RemindData data) {
        Bundle bundle = new Bundle();
        // The user id stored here is checked when the alarm fires, so an alarm scheduled for one
        // user is ignored after the user switches.
        bundle.putInt(INTENT_USER_ID, BaseApplication.getInstance().getCurrentUserId());
        bundle.putSerializable(INTENT_DATA, data);
        Scheduler.schedule(context, new ScheduleParam(Reminder.class)
                .action(ACTION_ALARM)
                .type("remind-" +  data.getDataType())
                .id(data.getDataId())
                .at(data.getAlarmTime())
                .data(bundle));

        RemindingDebugQueue.add(data);
    }

    public static void cancel(Context context, RemindData data) {
        Scheduler.cancel(context, new ScheduleParam(Reminder.class)
                .action(ACTION_ALARM)
                .type("remind-" + data.getDataType())
                .id(data.getDataId()));

        RemindAlarmActivity.cancel(context, data);

        RemindingDebugQueue.remove(data);
    }

    public static void scheduleReload(Context context) {
        logr.v("scheduleReload");
        // Keyed by action only, which is the same key cancelReload uses.
        Scheduler.schedule(context, new ScheduleParam(Reminder.class)
                .action(ACTION_RELOAD)
                .at(System.currentTimeMillis() + RemindConfig.RELOAD_INTERVAL));
    }

    public static void cancelReload(Context context) {
        logr.v("cancelReload");
        Scheduler.cancel(context, new ScheduleParam(Reminder.class).action(ACTION_RELOAD));
    }

    public static void alarm(Context context, RemindData data) {
        logr.v("alarm " + data.getContent());

        // Cancelling before showing removes the pending alarm for the same reminder, so it cannot
        // fire a second time.
        cancel(context, data);

        RemindAlarmActivity.start(context, data);

        RemindingDebugQueue.remove(data);

        IRemindDataLoader loader = RemindConfig.getRemindDataLoader(data.getDataType());
        // Only loaders that also implement IRemindAlarmedListener are told the reminder went off.
        if (loader != null && loader instanceof IRemindAlarmedListener) {
            ((IRemindAlarmedListener) loader).onRemindAlarmed(data);
        }

        TaskToDoRemind.showTodayWorkNotification(BaseApplication.getInstance());
    }

    @Override
    public void doScheduleAction(final Context context, final ScheduleParam param) {
        if (ACTION_ALARM.equals(param.getAction())) {
            final RemindData remind = (RemindData) param.getData().getSerializable(INTENT_DATA);
            if (remind == null) {
                logr.w("Remind data not found from bundle");
                return;
            }

            int userId = BaseApplication.getInstance().getCurrentUserId();
            if (userId <= 0) {
                logr.w("Not login");
                return;
            }

            // The alarm is dropped when the user who scheduled it is not the one logged in now.
            if (param.getData().getInt(Reminder.INTENT_USER_ID) != userId) {
                logr.w("Current login user switched");
                return;
            }

            new GenericTask<Void, RemindData>() {
                @Override
                protected RemindData doTask(Void... params) throws Exception {
                    return RemindConfig.getRemindDataLoader(remind.getDataType())
                            .loadRemindData(remind.getDataId(), remind.getRemindTime());
                }

                @Override
                protected void onTaskSuccess(RemindData data) {
                    // Fires only when the freshly loaded remind time equals the scheduled one, so
                    // a reminder moved to another time is skipped here.
                    if (data.getRemindTime() == remind.getRemindTime()) { /* May be removed or cancelled */
                        alarm(context, data);
                    }
                }
            }.execute();

        } else if (ACTION_RELOAD.equals(param.getAction())) {
            // A reload starts a fresh load, which also schedules the next reload.
            RemindService.start(context);
            RemindingDebugQueue.clear();
        } else {
            logr.e("Invalid action: " + param.getAction());
        }
    }
}
