package com.welsara.modules.calendar.data.model.impl;

import com.welsara.modules.calendar.data.model.CalendarData;
import com.welsara.modules.order.data.entity.OrderPayment;
import com.welsara.modules.remind.data.model.impl.RemindOrderPaymentData;

/**
 * A planned order payment, shown on its payment date.
 */
public class CalendarOrderPaymentData extends RemindOrderPaymentData implements CalendarData {

    private DataType mType;

    public CalendarOrderPaymentData(OrderPayment payment, DataType type) {
        super(payment);
        mType = type;
    }

    @Override
    public DataType getType() {
        return mType;
    }

    /**
     * 计划回款日期
     */
    public long getDate() {
        return mPayment.getPaymentDate();
    }

    @Override
    public long getStartTime() {
        return getDate();
    }

    @Override
    public long getEndTime() {
        return getDate();
    }
}
