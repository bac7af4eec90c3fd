package com.welsara.modules.calendar.service;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Used to wrap date information.
 */
public class CalendarDataLoaderCriteria {

    private Date mStartDate, mEndDate, mEndDateEnd;

    public Date getStartDate() {
        return mStartDate;
    }

    public Date getEndDate() {
        return mEndDate;
    }

    public Date getEndDateEnd() {
        return mEndDateEnd;
    }

    /**
     * Build date range for a day.
     *
     * @param date any date of the day
     * @return {@code this}
     */
    public CalendarDataLoaderCriteria buildCriteriaInDay(Date date) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(date);
        clearTime(calendar);

        Date startDate = calendar.getTime();
        // Next midnight minus one millisecond: for 5 May the range ends at 5 May 23:59:59.999.
        // Adding a calendar day rather than 24 hours follows the calendar on days of unusual
        // length.
        calendar.add(Calendar.DATE, 1);
        calendar.add(Calendar.MILLISECOND, -1);

        Date endDateEnd = calendar.getTime();

        // Start and end share the same midnight, so loadFlags on a day range yields a single
        // entry.
        mStartDate = mEndDate = startDate;
        mEndDateEnd = endDateEnd;

        return this;
    }

    /**
     * Build date range for a whole month.
     *
     * @param year  the year
     * @param month the month
     * @return {@code this}
     */
    public CalendarDataLoaderCriteria buildCriteriaInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        clearTime(calendar);
        // month is a Calendar.MONTH value, so 0 is January. Day 1 is set so a current day such as
        // 31 cannot spill into the following month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);

        Date startDate = calendar.getTime();
        // getActualMaximum gives 28 to 31 for the chosen month, for example 29 for February in a
        // leap year.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

        Date endDate = calendar.getTime();
        calendar.add(Calendar.DATE, 1);
        calendar.add(Calendar.MILLISECOND, -1);

        Date endDateEnd = calendar.getTime();

        mStartDate = startDate;
        mEndDate = endDate;
        mEndDateEnd = endDateEnd;
        return this;
    }

    /**
     * Build date range for a whole month specified by the date.
     *
     * @param date any date of the month
     * @return {@code this}
     */
    public CalendarDataLoaderCriteria buildCriteriaInMonth(Date date) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(date);
        clearTime(calendar);

        calendar.set(Calendar.DAY_OF_MONTH, 1);
        Date startDate = calendar.getTime();
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        Date endDate = calendar.getTime();
        calendar.add(Calendar.DATE, 1);
        calendar.add(Calendar.MILLISECOND, -1);

        Date endDateEnd = calendar.getTime();

        mStartDate = startDate;
        mEndDate = endDate;
        mEndDateEnd = endDateEnd;

        return this;
    }

    /**
     * Build date range for a whole week specified by the date.
     *
     * @param date any date of the week
     * @return {@code this}
     */
    public CalendarDataLoaderCriteria buildCriteriaInWeek(Date date) {
        // Weeks run Monday to Sunday. DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so a
        // Sunday steps back 1 + 5 = 6 days and a Wednesday (4) steps back 4 - 2 = 2 days, both
        // landing on Monday.
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(date);
        clearTime(calendar);

        // Get first day of the week
        calendar.add(Calendar.DATE, -(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? (calendar.get(Calendar.DAY_OF_WEEK) + 5) : calendar.get(Calendar.DAY_OF_WEEK) - 2));
        Date startDate = calendar.getTime();
        calendar.add(Calendar.DATE, 6);

        Date endDate = calendar.getTime();
        calendar.add(Calendar.DATE, 1);
        calendar.add(Calendar.MILLISECOND, -1);

        Date endDateEnd = calendar.getTime();

        mStartDate = startDate;
        mEndDate = endDate;
        mEndDateEnd = endDateEnd;
        return this;
    }

    /**
     * Build date range for a whole month specified by the date.
     * Common used when filling day calendar matrix, it will fill days from
     * previous and succeeding month.
     *
     * @param date any date of the month
     * @return {@code this}
     */
    public CalendarDataLoaderCriteria buildCriteriaMonthMatrix(Date date) {
        // The grid runs from the Monday on or before the 1st to the Sunday on or after the month's
        // last day. The end step adds 8 - DAY_OF_WEEK, so a Wednesday (4) moves forward 4 days to
        // Sunday, and a Sunday stays.
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(date);
        clearTime(calendar);

        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Get first day of the week
        calendar.add(Calendar.DATE, -(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? (calendar.get(Calendar.DAY_OF_WEEK) + 5) : calendar.get(Calendar.DAY_OF_WEEK) - 2));
        Date startDate = calendar.getTime();

        calendar.setTime(date);
        clearTime(calendar);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        calendar.add(Calendar.DATE, calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 0 : 8 - calendar.get(Calendar.DAY_OF_WEEK));
        Date endDate = calendar.getTime();
        calendar.add(Calendar.DATE, 1);
        calendar.add(Calendar.MILLISECOND, -1);

        Date endDateEnd = calendar.getTime();

        mStartDate = startDate;
        mEndDate = endDate;
        mEndDateEnd = endDateEnd;
        return this;
    }

    private static void clearTime(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }
}
