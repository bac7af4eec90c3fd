package com.welsara.modules.calendar.loader;

import com.welsara.modules.calendar.data.model.CalendarData;

import java.util.List;

/**
 * Loads the calendar items linked to one record, e.g. the agendas and tasks of a customer.
 */
public interface CalendarAssocDataLoader extends ICalendarDataLoader {

    /**
     * Whether this loader has items for records of the assoc type.
     */
    boolean isCalendarLoaderApplicableForAssocType(int assocType);

    List<CalendarData> loadCalendarDatasByAssoc(int assocId, int assocType);
}
