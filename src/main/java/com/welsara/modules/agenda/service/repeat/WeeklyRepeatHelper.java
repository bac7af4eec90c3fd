/*
 * Handles agendas that repeat every week on the agenda date's weekday. isAgendaInDate adds the
 * weekday test to the inherited range test. buildSearchFlags flags every day and week of the
 * range's months, but only that one weekday. buildRemindTime aligns the candidate to the weekday
 * and steps a week at a time, backing up to the last occurrence once the range has ended.
 */
package com.welsara.modules.agenda.service.repeat;

import com.welsara.base.util.Logger;
import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.agenda.service.AgendaSearchFlagsBuilder;

import java.util.Calendar;
import java.util.Locale;

/**
 * 每周重复搜索帮助器
 */
public class WeeklyRepeatHelper extends RepeatHelper {

	@Override
	public boolean isAgendaInDate(Agenda agenda, Calendar date) {

		if (!super.isAgendaInDate(agenda, date)) {
			return false;
		}

		Calendar cal = Calendar.getInstance(Locale.getDefault());
		cal.setTimeInMillis(agenda.getAgendaDate());
		// The weekday is read in the default time zone from the stored agenda date.
		return cal.get(Calendar.DAY_OF_WEEK) == date.get(Calendar.DAY_OF_WEEK);
	}

    @Override
    public long buildSearchFlags(Agenda agenda) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTimeInMillis(agenda.getAgendaDate());

        long flags = 0;
        // 每周某日需要整月搜索
        flags = AgendaSearchFlagsBuilder.appendDays(flags);
        flags = appendRepeatMonthsFlags(agenda, flags);
        flags = AgendaSearchFlagsBuilder.appendWeeks(flags);

        flags = AgendaSearchFlagsBuilder.appendWeekdays(flags, calendar.get(Calendar.DAY_OF_WEEK));

        return flags;
    }

    @Override
    public boolean buildRemindTime(Agenda agenda) {
        int timeSpan = getTimeSpan(agenda);
        Calendar remindCal = getPossibleRemindDate(agenda, timeSpan);

        Calendar start = Calendar.getInstance(Locale.getDefault());
        start.setTimeInMillis(agenda.getAgendaDate());

        if (remindCal.get(Calendar.DAY_OF_WEEK) != start.get(Calendar.DAY_OF_WEEK)) {
            // Moves forward to the agenda's weekday: a Tuesday (3) agenda with a Saturday (7)
            // candidate gives -4, so 3 days are added.
            int dayDiff = start.get(Calendar.DAY_OF_WEEK) - remindCal.get(Calendar.DAY_OF_WEEK);
            if (dayDiff < 0) {
                remindCal.add(Calendar.DAY_OF_MONTH, dayDiff+7); // 加7天
            } else {
                remindCal.add(Calendar.DAY_OF_MONTH, dayDiff);
            }
            Logger.v(tag, "remindTime#correct = "+remindCal.getTimeInMillis());
        }

        // The aligned candidate is on or after the agenda date and on its weekday; each miss adds
        // 7 days, which keeps the weekday.
        while (agenda.getRepeatEndDate() == 0 || remindCal.getTimeInMillis() <= agenda.getRepeatEndDate()) {
            if (isAgendaInDate(agenda, remindCal)) {
                return applyRemindTime(agenda, remindCal, timeSpan);
            } else {
                remindCal.add(Calendar.DAY_OF_MONTH, 7);
                Logger.v(tag, "remindTime#loop = " + remindCal.getTimeInMillis());
            }
        }

        // Steps back in whole weeks until the date is on or before the end and matches, e.g. an
        // end on a Thursday with a Tuesday agenda backs up to that week's Tuesday.
        while ((agenda.getRepeatEndDate() > 0 && remindCal.getTimeInMillis() > agenda.getRepeatEndDate())
                || (remindCal.getTimeInMillis() >= agenda.getAgendaDate() && !isAgendaInDate(agenda, remindCal))) {
            remindCal.add(Calendar.DAY_OF_MONTH, -7);
            Logger.v(tag, "remindTime#back = " + remindCal.getTimeInMillis());
        }

        return applyRemindTime(agenda, remindCal, timeSpan);
    }

}
