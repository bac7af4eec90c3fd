package com.welsara.modules.calendar.loader;

import java.util.Date;

/**
 * Marks calendar days directly: flags[i] stands for displayStart plus i days and is set to true
 * when that day has content.
 */
public interface CalendarFinalFlagsLoader extends ICalendarDataLoader {

    void loadCalendarFlags(Date displayStart, Date displayEnd, Date flagDate, boolean[] flags);
}
