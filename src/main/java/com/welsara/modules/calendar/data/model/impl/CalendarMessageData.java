package com.welsara.modules.calendar.data.model.impl;

import com.welsara.modules.calendar.data.model.CalendarData;
import com.welsara.modules.contacts.data.entity.Message;
import com.welsara.modules.remind.data.model.impl.RemindMessageData;

/**
 * A message with a remind time, shown in the calendar as a Remind item at its remind time.
 */
public class CalendarMessageData extends RemindMessageData implements CalendarData {

    public CalendarMessageData(Message message) {
        super(message);
    }

    @Override
    public DataType getType() {
        return DataType.Remind;
    }

    @Override
    public long getStartTime() {
        return getRemindTime();
    }

    @Override
    public long getEndTime() {
        return getRemindTime();
    }
}
