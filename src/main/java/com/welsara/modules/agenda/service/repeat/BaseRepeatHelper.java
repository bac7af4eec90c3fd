/*
 * Turns an agenda's start time and advance notice into an absolute reminder timestamp, for
 * subclasses that decide which days the agenda falls on. getTimeSpan gives the offset within a
 * day. getPossibleRemindDate picks the first day, on or after both today's midnight and the agenda
 * date, whose reminder has not yet passed. applyRemindTime writes the final value back to the
 * agenda's remind object, and subclasses call the three in that order.
 */
package com.welsara.modules.agenda.service.repeat;

import com.welsara.base.util.Logger;
import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.agenda.service.AgendaRepeatHelper;

import java.util.Calendar;
import java.util.Locale;

public abstract class BaseRepeatHelper implements AgendaRepeatHelper {

    /**
     * Resolved through getClass, so log lines carry the concrete subclass name, such as
     * DailyRepeatHelper.
     */
    protected String tag = this.getClass().getSimpleName();

    /**
     * 返回日程开始时间距当天零点的毫秒数
     */
    protected int getTimeSpan(Agenda agenda) {
        int endTime = agenda.getStartTime();
        if (agenda.isAllDay()) { // 全天日程，提醒时间在9点
            endTime = 900;
        }
        // The start time is read as hours times 100 plus minutes: 1430 gives (14*60+30)*60000 =
        // 52,200,000 ms, and an all-day agenda's 900 gives 32,400,000 ms.
        return (endTime/100*60+(endTime%100))*60000;
    }

    /**
     *  返回可能的提醒时间
     */
    protected Calendar getPossibleRemindDate(Agenda agenda, int timeSpan) {

        Calendar remindTime = Calendar.getInstance(Locale.getDefault());
        // 默认从当前时间判断提醒
        remindTime.set(Calendar.HOUR_OF_DAY, 0);
        remindTime.set(Calendar.MINUTE, 0);
        remindTime.set(Calendar.SECOND, 0);
        remindTime.set(Calendar.MILLISECOND, 0);
        Logger.v(tag, "remindTime#current = " + remindTime.getTimeInMillis());

        // 如果提醒时间比日程日期早，则提醒时间设置为日程日期
        if (remindTime.getTimeInMillis() < agenda.getAgendaDate()) {
            remindTime.setTimeInMillis(agenda.getAgendaDate());
            Logger.v(tag, "remindTime#early = " + remindTime.getTimeInMillis());
        }

        // 由于提前提醒导致提醒时间在当前时间之前，往后推
        while (remindTime.getTimeInMillis()+timeSpan- agenda.getRemind().getRemindInadvance()
                .getMillis() < System.currentTimeMillis()) {
            // Each pass adds a day until day start + timeSpan - advance notice is no longer before
            // now; e.g. a 9:00 start with 30 minutes' notice, checked at 10:00, moves to tomorrow.
            remindTime.add(Calendar.DAY_OF_MONTH, 1);
            Logger.v(tag, "remindTime#expire = " + remindTime.getTimeInMillis());
        }

        return remindTime;

    }

    /**
     *  应用提醒时间
     */
    protected boolean applyRemindTime(Agenda agenda, Calendar remindTime, int timeSpan) {
        // The boolean tells the caller whether the stored reminder actually changed; an identical
        // value is left untouched and gives false.
        long remindTimeInMills = remindTime.getTimeInMillis()+timeSpan- agenda.getRemind().getRemindInadvance().getMillis();
        if (remindTimeInMills != agenda.getRemind().getRemindTime()) {
            agenda.getRemind().setRemindTime(remindTimeInMills);
            return true;
        }
        return false;
    }

}
