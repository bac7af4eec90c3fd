package com.welsara.modules.calendar.view.manager;

import org.joda.time.LocalDate;

/**
 * Builds the calendar header text for a display type and date range, and builds day names.
 */
public interface Formatter {
    String getHeaderText(int showType, LocalDate minDate, LocalDate maxDate);

    String getDayName(LocalDate dayName);

}
