/*
 * Supplies message reminders to the calendar. loadCalendarFlags returns their remind times in
 * milliseconds as day markers, and loadCalendarRemindDatas wraps each reminded message in
 * CalendarMessageData. Both methods read through RemindMessageLoader.loadRemindMessages.
 */
package com.welsara.modules.calendar.loader.impl;

import com.welsara.base.logging.Logr;
import com.welsara.modules.calendar.CalendarConfig;
import com.welsara.modules.calendar.data.model.CalendarData;
import com.welsara.modules.calendar.data.model.impl.CalendarMessageData;
import com.welsara.modules.calendar.loader.CalendarDailyRemindDataLoader;
import com.welsara.modules.calendar.loader.CalendarMillisFlagsLoader;
import com.welsara.modules.contacts.data.entity.Message;
import com.welsara.modules.remind.loader.impl.RemindMessageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalendarMessageLoader implements CalendarMillisFlagsLoader,
        CalendarDailyRemindDataLoader {

    /**
     * Shared instance; apart from it, the class holds only a logger.
     */
    public static CalendarMessageLoader instance = new CalendarMessageLoader();
    private Logr logr = new Logr(getClass());

    @Override
    public boolean isCalendarDataLoadEnabled() {
        return CalendarConfig.CalendarItemFilterConfig.MESSAGE;
    }

    @Override
    public List<Long> loadCalendarFlags(Date displayStart, Date displayEnd, Date flagDate) {
        List<Long> flags = new ArrayList<Long>();

        // The query window starts at flagDate rather than displayStart, so reminders before
        // flagDate give no marker; displayStart is not used here.
        List<Message> messages = RemindMessageLoader.loadRemindMessages(flagDate, displayEnd);
        for (Message message : messages) {
            flags.add(message.getRemindTime());
        }

        return flags;
    }

    @Override
    public List<CalendarData> loadCalendarRemindDatas(Date displayStart, Date displayEnd) {
        List<CalendarData> dataList = new ArrayList<CalendarData>();

        List<Message> messages = RemindMessageLoader.loadRemindMessages(displayStart, displayEnd);
        for (Message message : messages) {
            CalendarMessageData data = new CalendarMessageData(message);
            dataList.add(data);
        }

        return dataList;
    }
}
