package com.welsara.modules.calendar.loader;

import com.welsara.modules.calendar.data.model.CalendarData;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Loads the agendas of a day, keyed by {@link CalendarData.DataType} name (Agenda and Event).
 */
public interface CalendarDailyAgendaDataLoader extends CalendarDailyEventDataLoader {

    HashMap<String, List<CalendarData>> loadCalendarAgendaDatas(Date displayStart, Date displayEnd);
}
