/*
 * Narrows the daily repeat to Monday through Friday, both when matching a day for reminders and in
 * the weekday search flags; the range checks and the day walk come from DailyRepeatHelper.
 */
package com.welsara.modules.agenda.service.repeat;

import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.agenda.service.AgendaSearchFlagsBuilder;

import java.util.Calendar;

/**
 * 每周工作日日程重复日程帮助器
 */
public class DailyWeekdayRepeatHelper extends DailyRepeatHelper {

    @Override
    public boolean isAgendaInDate(Agenda agenda, Calendar date) {
        // Saturday and Sunday are rejected after the inherited range check, so the inherited day
        // walk in buildRemindTime steps over weekends.
        return super.isAgendaInDate(agenda, date)
                && (date.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY && date.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY);
    }

    @Override
    protected long appendWeekFlags(long flags) {
        return AgendaSearchFlagsBuilder.appendWeekdays(
                AgendaSearchFlagsBuilder.appendWeeks(flags),
                Calendar.MONDAY,
                Calendar.TUESDAY,
                Calendar.WEDNESDAY,
                Calendar.THURSDAY,
                Calendar.FRIDAY);
    }
}
