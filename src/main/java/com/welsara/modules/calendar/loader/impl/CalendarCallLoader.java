/*
 * Supplies call-log reminders to the calendar. loadCalendarFlags returns their remind times in
 * milliseconds as day markers, and loadCalendarRemindDatas wraps each reminded call in
 * CalendarCallData. Both methods read through RemindCallLoader.loadRemindCalls.
 */
package com.welsara.modules.calendar.loader.impl;

import com.welsara.base.logging.Logr;
import com.welsara.modules.calendar.CalendarConfig;
import com.welsara.modules.calendar.data.model.CalendarData;
import com.welsara.modules.calendar.data.model.impl.CalendarCallData;
import com.welsara.modules.calendar.loader.CalendarDailyRemindDataLoader;
import com.welsara.modules.calendar.loader.CalendarMillisFlagsLoader;
import com.welsara.modules.contacts.data.entity.CallLog;
import com.welsara.modules.remind.loader.impl.RemindCallLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalendarCallLoader implements CalendarMillisFlagsLoader,
        CalendarDailyRemindDataLoader {

    /**
     * Shared instance; apart from it, the class holds only a logger.
     */
    public static CalendarCallLoader instance = new CalendarCallLoader();
    private Logr logr = new Logr(getClass());

    @Override
    public boolean isCalendarDataLoadEnabled() {
        return CalendarConfig.CalendarItemFilterConfig.CALL;
    }

    @Override
    public List<Long> loadCalendarFlags(Date displayStart, Date displayEnd, Date flagDate) {
        List<Long> flags = new ArrayList<Long>();

        // The query window starts at flagDate rather than displayStart, so reminders before
        // flagDate give no marker; displayStart is not used here.
        List<CallLog> calls = RemindCallLoader.loadRemindCalls(flagDate, displayEnd);
        for (CallLog call : calls) {
            flags.add(call.getRemindTime());
        }

        return flags;
    }

    @Override
    public List<CalendarData> loadCalendarRemindDatas(Date displayStart, Date displayEnd) {
        List<CalendarData> dataList = new ArrayList<CalendarData>();

        List<CallLog> callDatas = RemindCallLoader.loadRemindCalls(displayStart, displayEnd);
        for (CallLog call : callDatas) {
            CalendarCallData data = new CalendarCallData(call);
            dataList.add(data);
        }

        return dataList;
    }
}
