package com.welsara.modules.calendar.data.model.impl;

import com.welsara.modules.calendar.data.model.CalendarData;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.data.EventEntity;
import com.welsara.modules.remind.data.model.impl.RemindCustomerEventData;

import java.util.Date;

/**
 * A customer event such as a birthday. With a date the event is placed on that day; with a null
 * date it is placed on its next yearly date.
 */
public class CalendarCustomerEventData extends RemindCustomerEventData implements CalendarData {

    private DataType mType;

    public CalendarCustomerEventData(Customer customer, EventEntity event, Date date, DataType type) {
        super(customer, event, date);
        mType = type;
    }

    @Override
    public DataType getType() {
        return mType;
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
