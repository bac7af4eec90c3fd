package com.welsara.modules.calendar.loader;

import com.welsara.modules.calendar.data.model.CalendarData;

import java.util.Date;
import java.util.List;

/**
 * Loads the reminders whose remind time falls into the given range.
 */
public interface CalendarDailyRemindDataLoader extends ICalendarDataLoader {

    List<CalendarData> loadCalendarRemindDatas(Date displayStart, Date displayEnd);
}
