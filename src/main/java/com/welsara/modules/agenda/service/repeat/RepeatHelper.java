/*
 * Shared base for repeating agendas: it supplies the date range an occurrence must fall in, the
 * years to search, and the month flags the range spans. Subclasses narrow isAgendaInDate by
 * calling it first and then testing a weekday or a position in the month. They build their own
 * day, week and weekday flags around appendRepeatMonthsFlags.
 */
package com.welsara.modules.agenda.service.repeat;

import com.welsara.base.util.Logger;
import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.agenda.service.AgendaSearchFlagsBuilder;

import java.util.Calendar;
import java.util.Locale;

/**
 * 重复日程帮助器
 */
public abstract class RepeatHelper extends BaseRepeatHelper {

    @Override
    public boolean isAgendaInDate(Agenda agenda, Calendar date) {
        Logger.v(tag, "isAgendaInDate AgendaDate = "+agenda.getAgendaDate());
        Logger.v(tag, "isAgendaInDate RepeatEndDate = "+agenda.getRepeatEndDate());
        Logger.v(tag, "isAgendaInDate date = " + date.getTimeInMillis());
        // Both bounds are inclusive and an end of 0 means no end, so a date equal to the end
        // timestamp still matches.
        return agenda.getAgendaDate() <= date.getTimeInMillis() && (agenda.getRepeatEndDate() == 0 || agenda.getRepeatEndDate() >= date.getTimeInMillis());
    }

    @Override
    public int buildSearchYear(Agenda agenda) {
        Calendar start = Calendar.getInstance(Locale.getDefault());
        start.setTimeInMillis(agenda.getAgendaDate());

        if (agenda.getRepeatEndDate() == 0) {
            // 可能永远重复，假定可能到9999年
            return AgendaSearchFlagsBuilder.buildSearchYear(start.get(Calendar.YEAR), 9999);

        } else {
            Calendar end = Calendar.getInstance(Locale.getDefault());
            end.setTimeInMillis(agenda.getRepeatEndDate());

            // Both years are read from the local calendar fields of the start and end timestamps.
            return AgendaSearchFlagsBuilder.buildSearchYear(start.get(Calendar.YEAR), end.get(Calendar.YEAR));
        }
    }

    /**
     * Picks months the same way as DailyRepeatHelper.buildSearchFlags, but without the day flags.
     * E.g. November (10) to next January (0) flags months 10, 11 and 0, while May to next April
     * flags all months.
     */
    protected long appendRepeatMonthsFlags(Agenda agenda, long flags) {
        Calendar start = Calendar.getInstance(Locale.getDefault());
        start.setTimeInMillis(agenda.getAgendaDate());

        if (agenda.getRepeatEndDate() == 0) {
            flags = AgendaSearchFlagsBuilder.appendMonths(flags);
        } else {
            Calendar end = Calendar.getInstance(Locale.getDefault());
            end.setTimeInMillis(agenda.getRepeatEndDate());

            if (end.get(Calendar.YEAR) - start.get(Calendar.YEAR) > 1) {
                flags = AgendaSearchFlagsBuilder.appendMonths(flags);
            } else if (end.get(Calendar.YEAR) - start.get(Calendar.YEAR) == 1) {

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
                // Every month from start through end inclusive, e.g. February to May flags months
                // 1..4.
                for (int month = start.get(Calendar.MONTH); month <= end.get(Calendar.MONTH); month ++) {
                    flags = AgendaSearchFlagsBuilder.appendMonths(flags, month);
                }
            } else if (end.get(Calendar.MONTH) - start.get(Calendar.MONTH) == 1) {
                flags = AgendaSearchFlagsBuilder.appendMonths(flags, start.get(Calendar.MONTH));
                flags = AgendaSearchFlagsBuilder.appendMonths(flags, end.get(Calendar.MONTH));
            } else {
                // In the same month, or when the end month is not after the start month within the
                // year, only the start month is flagged.
                flags = AgendaSearchFlagsBuilder.appendMonths(flags, start.get(Calendar.MONTH));
            }
        }

        return flags;
    }

}
