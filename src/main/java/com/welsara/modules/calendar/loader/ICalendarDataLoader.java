package com.welsara.modules.calendar.loader;

/**
 * Base of every calendar loader. Each loader supplies one kind of calendar content through the
 * sub-interfaces it implements.
 */
public interface ICalendarDataLoader {

    /**
     * Whether load calendar data or not
     */
    boolean isCalendarDataLoadEnabled();
}
