package com.welsara.base.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

public class Scheduler {

    static ScheduleLogr logr = new ScheduleLogr(Scheduler.class);

    public static final String SCHEDULE_BUNDLE_EXTRA_NAME = "bundle_data";
    public static final int REQUEST_CODE_TODAY_TASK = 1001;

    /**
     * Schedule an action.
     * Actions with the same action class, action, type and id share one schedule,
     * so a later schedule replaces an earlier one with the same identification.
     *
     * @param context the context of the application.
     * @param param the schedule parameter.
     */
    public static void schedule(Context context, ScheduleParam param) {
        schedule(context, param, 0);
    }

    /**
     * Schedule an action. The pending intent is always created with request code 0.
     *
     * @param context the context of the application.
     * @param param   the schedule parameter.
     * @see #schedule(android.content.Context, ScheduleParam)
     */
    public static void schedule(Context context, ScheduleParam param, int requestCode) {
        if (logr.isEnabled()) {
            logr.v("schedule: " + param.toString());
        }

        // Converts the wall-clock target to the elapsed-realtime clock the alarm type uses. For
        // example, a target 5000 ms after now gives elapsedRealtime() + 5000, and a past target
        // gives a time already reached.
        long time = SystemClock.elapsedRealtime() + (param.getTime() - System.currentTimeMillis());

        Intent intent = new Intent(context, ScheduleReceiver.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // ScheduleReceiver resolves the action instance from this name, so it must be the class
        // name.
        intent.setAction(param.getActionClass().getName());
        // Action, URI and type decide intent equality, and so which PendingIntent
        // FLAG_UPDATE_CURRENT reuses and replaces. Extras are not compared.
        intent.setDataAndType(param.getUri(), param.getType());
        if (param.getData() != null) {
            intent.putExtra(SCHEDULE_BUNDLE_EXTRA_NAME, param.getData());
        }

        // The request code here is 0 whatever requestCode holds, so schedules differ only by
        // intent identity.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // On API 19 and later, setExact keeps one-shot timing. With an interval, setRepeating
        // repeats at that interval on every API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (param.getInterval() == 0) {
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, time, pi);
            } else {
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, time, param.getInterval(), pi);
            }
        } else {
            if (param.getInterval() == 0) {
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, time, pi);
            } else {
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, time, param.getInterval(), pi);
            }
        }
    }

    /**
     * Cancel a scheduled action.
     *
     * @param context the context of the application.
     * @param param   the schedule parameter, must be same as the parameter to be canceled.
     */
    public static void cancel(Context context, ScheduleParam param) {
        cancel(context, param, 0);
    }

    /**
     * Cancel a scheduled action. The pending intent is always looked up with request code 0.
     *
     * @param context the context of the application.
     * @param param   the schedule parameter.
     * @see #cancel(android.content.Context, ScheduleParam)
     */
    public static void cancel(Context context, ScheduleParam param, int requestCode) {
        if (logr.isEnabled()) {
            logr.v("cancel: " + param.toString());
        }

        Intent intent = new Intent(context, ScheduleReceiver.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(param.getActionClass().getName());
        // Must rebuild the same action, URI and type as schedule, or the lookup finds a different
        // PendingIntent.
        intent.setDataAndType(param.getUri(), param.getType());

        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        pi.cancel();

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pi);
    }

}
