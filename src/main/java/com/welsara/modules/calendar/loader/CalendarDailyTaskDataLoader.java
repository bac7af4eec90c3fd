package com.welsara.modules.calendar.loader;

import com.welsara.modules.calendar.data.model.CalendarData;

import java.util.Date;
import java.util.List;

/**
 * Loads the tasks due in the given range. A task loader also supplies its reminders.
 */
public interface CalendarDailyTaskDataLoader extends CalendarDailyRemindDataLoader {

    List<CalendarData> loadCalendarTaskDatas(Date startTime, Date endTime);
}
