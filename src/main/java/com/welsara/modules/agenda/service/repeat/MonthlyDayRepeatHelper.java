/*
 * Handles agendas that repeat on the same day number each month. buildRemindTime snaps the
 * candidate reminder day to that day number, skipping months too short to hold it. It falls back
 * to the last such day on or before the repeat end. buildSearchFlags flags that one day together
 * with the range's months and all weeks and weekdays.
 */
package com.welsara.modules.agenda.service.repeat;

import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.agenda.service.AgendaSearchFlagsBuilder;

import java.util.Calendar;
import java.util.Locale;

/**
 * 每月某日日程重复日程帮助器
 */
public class MonthlyDayRepeatHelper extends RepeatHelper {

    @Override
    public boolean buildRemindTime(Agenda agenda) {
        int timeSpan = getTimeSpan(agenda);
        Calendar remindCal = getPossibleRemindDate(agenda, timeSpan);

        Calendar start = Calendar.getInstance(Locale.getDefault());
        start.setTimeInMillis(agenda.getAgendaDate());

        // The day number comes from the agenda date; a month that lacks it, such as April for day
        // 31, is skipped rather than clamped.
        int day = start.get(Calendar.DAY_OF_MONTH);
        if (remindCal.get(Calendar.DAY_OF_MONTH) != day) {
            // Earlier in the month: it stays in this month if the month is long enough, e.g.
            // candidate January 10 for day 15 gives January 15, while candidate February 10 for
            // day 31 moves to March 31.
            if (remindCal.get(Calendar.DAY_OF_MONTH) < day) {
                remindCal.set(Calendar.DAY_OF_MONTH, 1);
                while (remindCal.getActualMaximum(Calendar.DAY_OF_MONTH) < day) {
                    remindCal.add(Calendar.MONTH, 1);
                }
                remindCal.set(Calendar.DAY_OF_MONTH, day); // 简单处理，应该选择最接近的天数
            } else {
                // Later in the month: the search restarts at the next month, e.g. candidate
                // January 20 for day 15 gives February 15.
                remindCal.set(Calendar.DAY_OF_MONTH, 1); // 从当月一号开始算
                remindCal.add(Calendar.MONTH, 1); // 加一个月
                while (remindCal.getActualMaximum(Calendar.DAY_OF_MONTH) < day) {
                    remindCal.add(Calendar.MONTH, 1);
                }
                remindCal.set(Calendar.DAY_OF_MONTH, day);
            }
        }

        // Each step advances to the next month that has the same day number.
        while (agenda.getRepeatEndDate() == 0 || remindCal.getTimeInMillis() <= agenda.getRepeatEndDate()) {
            if (isAgendaInDate(agenda, remindCal)) {
                return applyRemindTime(agenda, remindCal, timeSpan);
            } else {
                // Going to day 1 before adding a month keeps the add from clamping to a shorter
                // month's end; January 31 plus one month would otherwise land on February's last
                // day.
                remindCal.set(Calendar.DAY_OF_MONTH, 1); // 从当月一号开始算
                remindCal.add(Calendar.MONTH, 1); // 加一个月
                while (remindCal.getActualMaximum(Calendar.DAY_OF_MONTH) < day) {
                    remindCal.add(Calendar.MONTH, 1);
                }
                remindCal.set(Calendar.DAY_OF_MONTH, day);
            }
        }

        // Past the end date: it steps back month by month to the latest month that holds the day,
        // so the reminder becomes the last occurrence on or before the end, which may already be
        // past.
        while (agenda.getRepeatEndDate() > 0 && remindCal.getTimeInMillis() > agenda.getRepeatEndDate()) {
            remindCal.set(Calendar.DAY_OF_MONTH, 1); // 从当月一号开始算
            remindCal.add(Calendar.MONTH, -1); // 往前减一个月

            while (remindCal.getActualMaximum(Calendar.DAY_OF_MONTH) < day) {
                remindCal.add(Calendar.MONTH, -1);
            }

            remindCal.set(Calendar.DAY_OF_MONTH, day);
        }

        return applyRemindTime(agenda, remindCal, timeSpan);
    }

    @Override
    public long buildSearchFlags(Agenda agenda) {

        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTimeInMillis(agenda.getAgendaDate());

        long flags = 0;
        // Only the agenda's own day number is flagged; weeks and weekdays stay open because that
        // day falls on varying weekdays.
        flags = AgendaSearchFlagsBuilder.appendDays(flags, calendar.get(Calendar.DAY_OF_MONTH));

        flags = appendRepeatMonthsFlags(agenda, flags);

        // 每月某日需要整周搜索
        flags = AgendaSearchFlagsBuilder.appendWeeks(flags);
        // 每月某日需要所有星期几搜索
        flags = AgendaSearchFlagsBuilder.appendWeekdays(flags);

        return flags;
    }

}
