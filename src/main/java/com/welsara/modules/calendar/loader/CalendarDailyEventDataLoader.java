package com.welsara.modules.calendar.loader;

import com.welsara.modules.calendar.data.model.CalendarData;

import java.util.Date;
import java.util.List;

/**
 * Loads the events of a day, such as service reminders, customer events and payments. An event
 * loader also supplies its reminders.
 */
public interface CalendarDailyEventDataLoader extends CalendarDailyRemindDataLoader {

    List<CalendarData> loadCalendarEventWithRemindDatas(Date displayStart, Date displayEnd);
}
