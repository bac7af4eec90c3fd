package com.welsara.modules.calendar.loader;

import java.util.Date;

/**
 * Helpers shared by the calendar and remind loaders.
 */
public class CalendarDataLoaderHelper {

    /**
     * Reminders that are already past are not loaded, so the range is cut to start no earlier than
     * now.
     *
     * @return the begin of the range to query: begin when it lies in the future, else now; null
     *         when the whole range is already past
     */
    public static Date fixDateRangeByCurrentDate(Date begin, Date end) {
        Date now = new Date();
        if (end.before(now)) {
            return null;
        }
        return begin.after(now) ? begin : now;
    }
}
