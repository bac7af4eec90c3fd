package com.welsara.modules.calendar.loader;

import java.util.Date;
import java.util.List;

/**
 * Marks calendar days by times in milliseconds: each returned time flags the day it falls on.
 */
public interface CalendarMillisFlagsLoader extends ICalendarDataLoader {

    /**
     * @param displayStart first moment of the displayed range
     * @param displayEnd   last moment of the displayed range
     * @param flagDate     start time for reminders
     */
    List<Long> loadCalendarFlags(Date displayStart, Date displayEnd, Date flagDate);
}
