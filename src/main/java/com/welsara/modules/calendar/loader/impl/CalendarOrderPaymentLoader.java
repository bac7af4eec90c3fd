/*
 * Shows unconfirmed order payments on the calendar as markers at their payment dates, as event
 * entries and as reminders. Two private helpers build the same selection: confirm_time equal to 0
 * and payment_date within the range, both ends included. They differ only in the provider queried:
 * loadEventPayments uses the plain payment query for markers, and loadEventWithRemindPayments uses
 * the remind-aware query for event entries. Reminder entries come from RemindOrderPaymentLoader
 * instead.
 */
package com.welsara.modules.calendar.loader.impl;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.modules.calendar.CalendarConfig;
import com.welsara.modules.calendar.data.model.CalendarData;
import com.welsara.modules.calendar.data.model.impl.CalendarOrderPaymentData;
import com.welsara.modules.calendar.loader.CalendarDailyEventDataLoader;
import com.welsara.modules.calendar.loader.CalendarMillisFlagsLoader;
import com.welsara.modules.order.data.entity.OrderPayment;
import com.welsara.modules.order.provider.OrderPaymentSelfQuery;
import com.welsara.modules.order.provider.OrderPaymentWithRemindQuery;
import com.welsara.modules.remind.loader.impl.RemindOrderPaymentLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalendarOrderPaymentLoader implements CalendarMillisFlagsLoader,
        CalendarDailyEventDataLoader {

    public static CalendarOrderPaymentLoader instance = new CalendarOrderPaymentLoader();

    @Override
    public boolean isCalendarDataLoadEnabled() {
        return CalendarConfig.CalendarItemFilterConfig.DEAL;
    }

    /**
     * flagDate is ignored; markers cover the whole display range, and each one is a payment date
     * in milliseconds.
     */
    @Override
    public List<Long> loadCalendarFlags(Date displayStart, Date displayEnd, Date flagDate) {

        List<Long> flags = new ArrayList<Long>();
        List<OrderPayment> payments = loadEventPayments(displayStart, displayEnd);

        for (OrderPayment payment : payments) {
            flags.add(payment.getPaymentDate());
        }

        return flags;
    }

    @Override
    public List<CalendarData> loadCalendarEventWithRemindDatas(Date displayStart, Date displayEnd) {
        List<OrderPayment> payments = loadEventWithRemindPayments(displayStart, displayEnd);
        List<CalendarData> dataList = new ArrayList<CalendarData>();

        for (OrderPayment payment : payments) {
            CalendarOrderPaymentData data = new CalendarOrderPaymentData(payment, CalendarData.DataType.Event);
            dataList.add(data);
        }

        return dataList;
    }

    @Override
    public List<CalendarData> loadCalendarRemindDatas(Date displayStart, Date displayEnd) {
        // Wrapped with the Remind type, unlike the Event type used for the event entries.
        List<OrderPayment> payments = RemindOrderPaymentLoader.loadRemindPayments(displayStart, displayEnd);
        List<CalendarData> dataList = new ArrayList<CalendarData>();

        for (OrderPayment payment : payments) {
            CalendarOrderPaymentData data = new CalendarOrderPaymentData(payment, CalendarData.DataType.Remind);
            dataList.add(data);
        }

        return dataList;
    }

    private List<OrderPayment> loadEventWithRemindPayments(Date displayStart, Date displayEnd) {
        final String DEAL_PAYMENT_CONFIRM_TIME = "confirm_time";
        // The range ends are written into the SQL as epoch milliseconds, and BETWEEN includes both
        // ends, so a payment exactly at displayEnd is kept. Selection args and sort order are
        // passed as null.
        String selection = String.format("%s = 0 and %s between %s and %s", DEAL_PAYMENT_CONFIRM_TIME,
                "payment_date",
                displayStart.getTime(), displayEnd.getTime());
        return OrderPaymentWithRemindQuery.queryRemindPayments(
                BaseApplication.getInstance(), selection, null, null);
    }

    private List<OrderPayment> loadEventPayments(Date displayStart, Date displayEnd) {
        final String DEAL_PAYMENT_CONFIRM_TIME = "confirm_time";
        String selection = String.format("%s = 0 and %s between %s and %s",
                DEAL_PAYMENT_CONFIRM_TIME,
                "payment_date",
                displayStart.getTime(), displayEnd.getTime());
        return OrderPaymentSelfQuery.queryPayments(
                BaseApplication.getInstance(), selection, null, null);
    }
}
