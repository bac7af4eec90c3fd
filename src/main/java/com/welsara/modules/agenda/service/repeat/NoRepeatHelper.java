/*
 * Handles one-off agendas. The agenda matches only its exact date timestamp, and the search flags
 * and year pin its day, month and year. The reminder is computed from the agenda date alone,
 * without the day-by-day advancing that the repeating helpers do.
 */
package com.welsara.modules.agenda.service.repeat;

import com.welsara.base.util.Logger;
import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.agenda.service.AgendaSearchFlagsBuilder;

import java.util.Calendar;
import java.util.Locale;

/**
 * 不重复日程重复日程帮助器
 */
public class NoRepeatHelper extends BaseRepeatHelper {

    @Override
    public boolean isAgendaInDate(Agenda agenda, Calendar date) {
        Logger.v(tag, "AgendaDate "+agenda.getAgendaDate());
        Logger.v(tag, "date " + date.getTimeInMillis());
        // Exact millisecond equality: the date passed in must carry the same time of day as the
        // stored agenda date.
        return agenda.getAgendaDate() == date.getTimeInMillis();
    }

    @Override
    public long buildSearchFlags(Agenda agenda) {

        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTimeInMillis(agenda.getAgendaDate());

        long flags = 0;

        flags = AgendaSearchFlagsBuilder.appendDays(flags, calendar.get(Calendar.DAY_OF_MONTH));
        flags = AgendaSearchFlagsBuilder.appendMonths(flags, calendar.get(Calendar.MONTH));

        flags = AgendaSearchFlagsBuilder.appendWeekdays(flags);
        flags = AgendaSearchFlagsBuilder.appendWeeks(flags);

        return flags;
    }

    @Override
    public int buildSearchYear(Agenda agenda) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTimeInMillis(agenda.getAgendaDate());

        // Only the agenda's own year is passed, unlike the repeating helpers, which pass a range
        // of years.
        return AgendaSearchFlagsBuilder.buildSearchYear(calendar.get(Calendar.YEAR));
    }

    @Override
    public boolean buildRemindTime(Agenda agenda) {
        int timeSpan = getTimeSpan(agenda);

        // The reminder is agenda date + timeSpan - advance notice, e.g. an all-day agenda (9:00)
        // with one hour's notice fires at 8:00 that day; applyRemindTime reports whether the
        // stored value changed.
        Calendar remindCal = Calendar.getInstance(Locale.getDefault());
        remindCal.setTimeInMillis(agenda.getAgendaDate());

        if (remindCal.getTimeInMillis() + timeSpan - agenda.getRemindInadvance().getMillis() >= System.currentTimeMillis()) {
            return applyRemindTime(agenda, remindCal, timeSpan);

        }

        return applyRemindTime(agenda, remindCal, timeSpan);
    }

}
