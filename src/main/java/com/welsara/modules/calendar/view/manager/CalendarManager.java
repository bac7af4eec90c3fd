package com.welsara.modules.calendar.view.manager;

/**
 * Display state of the calendar view.
 */
public class CalendarManager {

    /**
     * 按月显示或按周显示
     */
    public enum State {
        MONTH,
        WEEK
    }
}
