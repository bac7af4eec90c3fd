/*
 * Keeps a daily date-change job registered with the Scheduler and runs it. Each run broadcasts a
 * "dateChange" intent, marks the next login as today's first, and sends the help notification from
 * TaskToDoRemind.
 */
package com.welsara.common.schedule;

import android.content.Context;
import android.content.Intent;

import com.welsara.baixiaobang.home.LoginTimePref;
import com.welsara.base.schedule.ScheduleAction;
import com.welsara.base.schedule.ScheduleParam;
import com.welsara.base.schedule.Scheduler;
import com.welsara.common.util.TimeUtil;
import com.welsara.modules.task.ui.TaskToDoRemind;

import java.util.Calendar;
import java.util.Locale;

public class DateChangedSchedule implements ScheduleAction {
    public static void dateChangedSchedule(Context context) {
        // Any existing DateChangedSchedule entry is cancelled before rescheduling, so calling this
        // again replaces the schedule instead of adding another one.
        Scheduler.cancel(context, new ScheduleParam(DateChangedSchedule.class));
        Calendar tomorrow = Calendar.getInstance(Locale.getDefault());
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        TimeUtil.setMidnight(tomorrow);
        // The first run is tomorrow's date adjusted by TimeUtil.setMidnight. It then repeats every
        // 86400000 ms, which is 24 × 60 × 60 × 1000, one day.
        Scheduler.schedule(context, new ScheduleParam(DateChangedSchedule.class).at(
                tomorrow.getTimeInMillis()).repeat(86400000L));
    }

    @Override
    public void doScheduleAction(Context context, ScheduleParam param) {
        context.sendBroadcast(new Intent("dateChange"));

        // 设置今天第一次登录
        LoginTimePref.setTodayFirstLogin();
        //发送帮助通知
        TaskToDoRemind.sendHelpNotification();
    }
}
