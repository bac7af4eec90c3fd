package com.welsara.modules.calendar.data.model.impl;

import com.welsara.modules.calendar.data.model.CalendarData;
import com.welsara.modules.contacts.data.entity.CallLog;
import com.welsara.modules.remind.data.model.impl.RemindCallData;

/**
 * A call log with a remind time, shown in the calendar as a Remind item at its remind time.
 */
public class CalendarCallData extends RemindCallData implements CalendarData {

    public CalendarCallData(CallLog call) {
        super(call);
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
