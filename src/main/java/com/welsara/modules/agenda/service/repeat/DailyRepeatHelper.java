/*
 * Handles an agenda that repeats every day. buildSearchFlags encodes which days of the month,
 * months, weeks and weekdays the repeat range can touch. buildRemindTime walks day by day to the
 * next day accepted by isAgendaInDate, which subclasses narrow. Once the repeat range has ended,
 * it falls back to the last occurrence. appendWeekFlags is the hook through which a subclass
 * restricts the weekday flags.
 */
package com.welsara.modules.agenda.service.repeat;

import com.welsara.base.util.Logger;
import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.agenda.service.AgendaSearchFlagsBuilder;

import java.util.Calendar;
import java.util.Locale;

/**
 * 每日日程重复日程帮助器
 */
public class DailyRepeatHelper extends RepeatHelper {

    @Override
    public long buildSearchFlags(Agenda agenda) {

        Calendar start = Calendar.getInstance(Locale.getDefault());
        start.setTimeInMillis(agenda.getAgendaDate());

        long flags = 0;
        // A zero end date means the repeat never ends, so nothing can be narrowed and the
        // argument-less overloads are used for days and months.
        if (agenda.getRepeatEndDate() == 0) {
            flags = AgendaSearchFlagsBuilder.appendDays(flags);
            flags = AgendaSearchFlagsBuilder.appendMonths(flags);
        } else {
            Calendar end = Calendar.getInstance(Locale.getDefault());
            end.setTimeInMillis(agenda.getRepeatEndDate());

            // A range that crosses more than one year boundary can reach every month and every
            // day.
            if (end.get(Calendar.YEAR) - start.get(Calendar.YEAR) > 1) {
                flags = AgendaSearchFlagsBuilder.appendDays(flags);
                flags = AgendaSearchFlagsBuilder.appendMonths(flags);
            } else if (end.get(Calendar.YEAR) - start.get(Calendar.YEAR) == 1) {
                flags = AgendaSearchFlagsBuilder.appendDays(flags);

                // Across one year boundary, a month difference of -1 or more covers all twelve
                // months (March to next February gives 1-2 = -1). Below that, only the two ends
                // are added, e.g. October (9) to next March (2) adds months 9-11 and 0-2. Days
                // stay unrestricted either way.
                if ((end.get(Calendar.MONTH) - start.get(Calendar.MONTH)) >= -1) {
                    flags = AgendaSearchFlagsBuilder.appendMonths(flags);
                } else {
                    for (int m = start.get(Calendar.MONTH); m < 12; m ++) {
                        flags = AgendaSearchFlagsBuilder.appendMonths(flags, m);
                    }

                    for (int m = 0; m <= end.get(Calendar.MONTH); m ++) {
                        flags = AgendaSearchFlagsBuilder.appendMonths(flags, m);
                    }
                }

            } else if (end.get(Calendar.MONTH) - start.get(Calendar.MONTH) > 1) { // 如果跨越月份大于1

                // Within one year and over more than one month, every month from start to end is
                // flagged. The days run from 1 up to the length of the longest month before the
                // end month, or up to the end day if that is larger.
                Calendar startMonth = Calendar.getInstance(Locale.getDefault());
                startMonth.setTime(start.getTime());
                // 设置为一号，再循环加月，方便比较
                startMonth.set(Calendar.DAY_OF_MONTH, 1);

                int maxDay = 0;

                for (int month = start.get(Calendar.MONTH); month <= end.get(Calendar.MONTH); month ++) {
                    flags = AgendaSearchFlagsBuilder.appendMonths(flags, month);
                    // Traced for February 5 to April 10 in a non-leap year: February sets 28,
                    // March raises it to 31, and April only compares its day 10, so days 1..31 are
                    // flagged.
                    if (month < end.get(Calendar.MONTH) && startMonth.getActualMaximum(Calendar.DAY_OF_MONTH) > maxDay) {
                        maxDay = startMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
                    } else if (end.get(Calendar.DAY_OF_MONTH) > maxDay) {
                        maxDay = end.get(Calendar.DAY_OF_MONTH);
                    }
                    startMonth.add(Calendar.MONTH, 1);
                }

                for (int day = 1; day <= maxDay; day++) {
                    flags = AgendaSearchFlagsBuilder.appendDays(flags, day);
                }

            } else if (end.get(Calendar.MONTH) - start.get(Calendar.MONTH) == 1) {
                flags = AgendaSearchFlagsBuilder.appendMonths(flags, start.get(Calendar.MONTH));
                flags = AgendaSearchFlagsBuilder.appendMonths(flags, end.get(Calendar.MONTH));

                // If the end day is at most one before the start day, the two partial months
                // together reach every day, e.g. January 10 to February 9 flags days 1..31.
                // Otherwise only the two tails are flagged, e.g. January 20 to February 5 gives
                // 20..31 and 1..5.
                if ((end.get(Calendar.DAY_OF_MONTH) - start.get(Calendar.DAY_OF_MONTH)) >= -1) {
                    int maxDay = start.getActualMaximum(Calendar.DAY_OF_MONTH);
                    if (end.get(Calendar.DAY_OF_MONTH) > maxDay) {
                        maxDay = end.get(Calendar.DAY_OF_MONTH);
                    }
                    for (int day = 1; day <= maxDay; day++) {
                        flags = AgendaSearchFlagsBuilder.appendDays(flags, day);
                    }
                } else {
                    for (int day = start.get(Calendar.DAY_OF_MONTH); day <= start.getActualMaximum(Calendar.DAY_OF_MONTH); day ++) {
                        flags = AgendaSearchFlagsBuilder.appendDays(flags, day);
                    }
                    for (int day = 1; day <= end.get(Calendar.DAY_OF_MONTH); day ++) {
                        flags = AgendaSearchFlagsBuilder.appendDays(flags, day);
                    }
                }

            } else {
                // Same month: only the days from start to end are flagged, e.g. March 3 to March 8
                // flags days 3..8.
                flags = AgendaSearchFlagsBuilder.appendMonths(flags, start.get(Calendar.MONTH));
                for (int day = start.get(Calendar.DAY_OF_MONTH); day <= end.get(Calendar.DAY_OF_MONTH); day++) {
                    flags = AgendaSearchFlagsBuilder.appendDays(flags, day);
                }
            }
        }

        return appendWeekFlags(flags);
    }

    /**
     * Plain daily repeats flag every week and every weekday; subclasses override this to limit the
     * weekdays.
     */
    protected long appendWeekFlags(long flags) {
        return AgendaSearchFlagsBuilder.appendWeekdays(AgendaSearchFlagsBuilder.appendWeeks(flags));
    }

    @Override
    public boolean buildRemindTime(Agenda agenda) {

        int timeSpan = getTimeSpan(agenda);
        Logger.v(tag, "timeSpan = "+timeSpan);

        Calendar remindTimeCal = getPossibleRemindDate(agenda, timeSpan);
        Logger.v(tag, "remindTime = "+remindTimeCal.getTimeInMillis());

        // Steps forward one day at a time. With no end date, this loop ends only by returning on a
        // matching day.
        while (agenda.getRepeatEndDate() == 0 || remindTimeCal.getTimeInMillis() <= agenda.getRepeatEndDate()) {
            if (isAgendaInDate(agenda, remindTimeCal)) {
                return applyRemindTime(agenda, remindTimeCal, timeSpan);
            }
            remindTimeCal.add(Calendar.DAY_OF_MONTH, 1);
            Logger.v(tag, "remindTime#cycle = " + remindTimeCal.getTimeInMillis());
        }

        // Reached only after the candidate has passed the repeat end. It steps back a day at a
        // time to the last matching day on or before the end, so the stored reminder is that final
        // occurrence even when it is already past. E.g. a weekday repeat ending on a Friday,
        // checked on the Saturday, backs up to the Friday.
        while ((agenda.getRepeatEndDate() > 0 && remindTimeCal.getTimeInMillis() > agenda.getRepeatEndDate())
                || (remindTimeCal.getTimeInMillis() >= agenda.getAgendaDate() && !isAgendaInDate(agenda, remindTimeCal))) {
            remindTimeCal.add(Calendar.DAY_OF_MONTH, -1);
            Logger.v(tag, "remindTime#remindExpired = " + remindTimeCal.getTimeInMillis());
        }

        return applyRemindTime(agenda, remindTimeCal, timeSpan);
    }

}
