package com.welsara.modules.calendar.view.manager;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * One week of the calendar strip, Monday to Sunday. Each Day carries an index from startIndex
 * (Monday) to startIndex + 6 (Sunday), which selects its entry in the flags array. Days outside
 * minDate..maxDate are disabled.
 */
public class Week {

    private final LocalDate mFrom;
    private final List<Day> mDays = new ArrayList<Day>();

    /**
     * @param date       any date of the week
     * @param today      the date marked as today
     * @param minDate    first selectable date
     * @param maxDate    last selectable date
     * @param startIndex index of the Monday
     */
    public Week(LocalDate date, LocalDate today, LocalDate minDate, LocalDate maxDate, int startIndex) {
        mFrom = date.withDayOfWeek(DateTimeConstants.MONDAY);

        LocalDate day = mFrom;
        for (int i = 0; i < 7; i++) {
            Day d = new Day(day, startIndex + i, day.isEqual(today));
            d.setEnabled(!day.isBefore(minDate) && !day.isAfter(maxDate));
            mDays.add(d);
            day = day.plusDays(1);
        }
    }

    /**
     * 本周的周一
     */
    public LocalDate getFrom() {
        return mFrom;
    }

    public List<Day> getDays() {
        return mDays;
    }
}
