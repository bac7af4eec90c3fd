/*
 * Handles agendas that repeat on one weekday at a fixed position in the month, such as the second
 * Tuesday. If the agenda date lies in its month's last seven days, the repeat is instead that
 * weekday within each month's last seven days. isAgendaInDate and buildSearchFlags share this
 * "last week" test (fewer than 7 days left in the month). buildRemindTime aligns the candidate to
 * the weekday and then jumps week by week through moveToNextValidDate to a matching position. Once
 * the range is over, it steps back to the last occurrence.
 */
package com.welsara.modules.agenda.service.repeat;

import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.agenda.service.AgendaSearchFlagsBuilder;

import java.util.Calendar;
import java.util.Locale;

/**
 * 每月某一周日程重复日程帮助器
 */
public class MonthlyWeekRepeatHelper extends RepeatHelper {

    @Override
    public boolean isAgendaInDate(Agenda agenda, Calendar date) {

        if (!super.isAgendaInDate(agenda, date)) {
            return false;
        }

        Calendar start = Calendar.getInstance(Locale.getDefault());
        start.setTimeInMillis(agenda.getAgendaDate());

        boolean isLastWeek;
        // Day 25 of a 31-day month leaves 6 days and counts as last week, while day 24 leaves 7
        // and does not; day 22 is last week in a 28-day February but fourth week in a 31-day
        // month.
        if ((start.getActualMaximum(Calendar.DAY_OF_MONTH) - start.get(Calendar.DAY_OF_MONTH)) < 7) {
            isLastWeek = true;
        } else {
            isLastWeek = false;
        }

        boolean isMatchLastWeek;
        if ((date.getActualMaximum(Calendar.DAY_OF_MONTH) - date.get(Calendar.DAY_OF_MONTH)) < 7) {
            isMatchLastWeek = true;
        } else {
            isMatchLastWeek = false;
        }

        // A last-week start matches the same weekday anywhere in another month's final seven days,
        // whatever its ordinal. Otherwise DAY_OF_WEEK_IN_MONTH (1 for days 1-7, 2 for 8-14, and so
        // on) must also be equal.
        return (start.get(Calendar.DAY_OF_WEEK) == date.get(Calendar.DAY_OF_WEEK) && ((isLastWeek && isMatchLastWeek)
                || (!isLastWeek && (start.get(Calendar.DAY_OF_WEEK_IN_MONTH) == date.get(Calendar.DAY_OF_WEEK_IN_MONTH)))));
    }

    @Override
    public long buildSearchFlags(Agenda agenda) {

        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTimeInMillis(agenda.getAgendaDate());

        long flags = 0;
        // 每月某一周需要整月日期搜索
        flags = AgendaSearchFlagsBuilder.appendDays(flags);

        flags = appendRepeatMonthsFlags(agenda, flags);

        flags = AgendaSearchFlagsBuilder.appendWeekdays(flags, calendar.get(Calendar.DAY_OF_WEEK));

        // The ordinal of a last-week day varies by month (4 or 5), so a fixed week flag of 7 is
        // used in its place.
        if ((calendar.getActualMaximum(Calendar.DAY_OF_MONTH) - calendar.get(Calendar.DAY_OF_MONTH)) < 7) {
            flags = AgendaSearchFlagsBuilder.appendWeeks(flags, 7); // 最后一周，7是特殊处理
            // 最后一周不需要考虑其他周
        } else {
            flags = AgendaSearchFlagsBuilder.appendWeeks(flags, calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH));
        }

        return flags;
    }

    @Override
    public boolean buildRemindTime(Agenda agenda) {

        int timeSpan = getTimeSpan(agenda);
        Calendar remindCal = getPossibleRemindDate(agenda, timeSpan);

        Calendar start = Calendar.getInstance(Locale.getDefault());
        start.setTimeInMillis(agenda.getAgendaDate());

        if (remindCal.get(Calendar.DAY_OF_WEEK) != start.get(Calendar.DAY_OF_WEEK)) {
            // Moves forward to the agenda's weekday: a Wednesday (4) agenda with a Friday (6)
            // candidate gives -2, so 5 days are added.
            int dayDiff = start.get(Calendar.DAY_OF_WEEK) - remindCal.get(Calendar.DAY_OF_WEEK);
            if (dayDiff < 0) {
                remindCal.add(Calendar.DAY_OF_MONTH, dayDiff+7);
            } else {
                remindCal.add(Calendar.DAY_OF_MONTH, dayDiff);
            }
        }

        // Zero marks the last-week target for moveToNextValidDate. Otherwise the target is an
        // ordinal from 1 to 4, since a day 29 or later always falls in the last week.
        int weekInMonth = start.get(Calendar.DAY_OF_WEEK_IN_MONTH);
        if ((start.getActualMaximum(Calendar.DAY_OF_MONTH) - start.get(Calendar.DAY_OF_MONTH)) < 7) {
            weekInMonth = 0;
        }
        moveToNextValidDate(remindCal, weekInMonth);

        while (agenda.getRepeatEndDate() == 0 || remindCal.getTimeInMillis() <= agenda.getRepeatEndDate()) {
            if (isAgendaInDate(agenda, remindCal)) {
                return applyRemindTime(agenda, remindCal, timeSpan);
            } else {
                // After a miss, the date one week later is re-snapped to the required position,
                // which may carry it into following months.
                remindCal.add(Calendar.DAY_OF_MONTH, 7);
                moveToNextValidDate(remindCal, weekInMonth);
            }
        }

        // Walks back one week at a time until a date on or before the end matches, or until the
        // walk falls before the agenda date.
        while ((agenda.getRepeatEndDate() > 0 && remindCal.getTimeInMillis() > agenda.getRepeatEndDate())
                || (remindCal.getTimeInMillis() >= agenda.getAgendaDate() && !isAgendaInDate(agenda, remindCal))) {
            remindCal.add(Calendar.DAY_OF_MONTH, -7);
        }

        return applyRemindTime(agenda, remindCal, timeSpan);
    }

    /**
     * Advances in whole weeks, keeping the weekday, until the date's ordinal equals weekInMonth
     * or, when weekInMonth is 0, until the date lies in its month's last seven days.
     */
    private void moveToNextValidDate(Calendar calendar, int weekInMonth) {

        int week = calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);

        while (true) {
            // 最后一周时 weekInMonth 为 0 即匹配，其余周为 -1 即匹配
            boolean isLastWeek = calendar.getActualMaximum(Calendar.DAY_OF_MONTH) - calendar.get(Calendar.DAY_OF_MONTH) < 7;
            if (week == weekInMonth || weekInMonth == (isLastWeek ? 0 : -1)) {
                break;
            }
            calendar.add(Calendar.DAY_OF_MONTH, 7);
            week = calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);
        }
    }

}
