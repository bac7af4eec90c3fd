/*
 * Brings customer events into the calendar as day markers, event entries, reminder entries and the
 * full event list of one customer. loadCalendarFlags takes the month and day at the end of each
 * event's value and places it in the start year or end year of the display range. The data methods
 * look up each event's customer by id through the customer provider. They skip any event whose
 * customer is missing, logging it, and wrap the rest in CalendarCustomerEventData.
 */
package com.welsara.modules.calendar.loader.impl;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.logging.Logr;
import com.welsara.common.Type;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.calendar.CalendarConfig;
import com.welsara.modules.calendar.data.model.CalendarData;
import com.welsara.modules.calendar.data.model.impl.CalendarCustomerEventData;
import com.welsara.modules.calendar.loader.CalendarAssocDataLoader;
import com.welsara.modules.calendar.loader.CalendarDailyEventDataLoader;
import com.welsara.modules.calendar.loader.CalendarMillisFlagsLoader;
import com.welsara.modules.customer.data.columns.CustomerColumns;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.data.EventEntity;
import com.welsara.modules.customer.provider.CustomerEventRemindingQuery;
import com.welsara.modules.customer.provider.CustomerEventWithRemindQuery;
import com.welsara.modules.remind.loader.impl.RemindCustomerEventLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarCustomerEventLoader implements CalendarMillisFlagsLoader,
        CalendarDailyEventDataLoader, CalendarAssocDataLoader {

    public static CalendarCustomerEventLoader instance = new CalendarCustomerEventLoader();
    /**
     * Reused to format a computed date back to MM-dd so it can be compared with the text the date
     * was parsed from.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd", Locale.US);
    private Logr logr = new Logr(getClass());

    @Override
    public boolean isCalendarDataLoadEnabled() {
        return CalendarConfig.CalendarItemFilterConfig.CUSTOMER_EVENT;
    }

    @Override
    public List<Long> loadCalendarFlags(Date displayStart, Date displayEnd, Date flagDate) {
        List<Long> remindTimes = new ArrayList<Long>();

        List<EventEntity> events = loadCustomerEvents(displayStart, displayEnd);
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(displayStart);
        int startYear = calendar.get(Calendar.YEAR);
        calendar.setTime(displayEnd);
        int endYear = calendar.get(Calendar.YEAR);
        for (EventEntity event : events) {
            // The value must have at least five characters, and its last five are read as MM-dd; a
            // value ending in 01-05 gives 01-05.
            String eventBirth = event.getValue().substring(event.getValue().length() - 5);
            try {
                // Parsing within the start year keeps a leap day from rolling over in a default
                // non-leap year.
                calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                        .parse(startYear + "-" + eventBirth));
            } catch (ParseException e) {
                logr.e("Failed to parse customer birth: " + event.getValue(), e);
                // An unparseable value is logged and skipped, so one bad event does not drop the
                // markers of the others.
                continue;
            }
            calendar.set(Calendar.YEAR, startYear);
            // A date earlier than displayStart in the start year is moved to the end year.
            // Example: for the range 2024-12-20 to 2025-01-10, event 01-05 first parses to
            // 2024-01-05, which is before the start, so it becomes 2025-01-05.
            if (calendar.getTime().before(displayStart)) {
                calendar.set(Calendar.YEAR, endYear);
            }
            // Lenient date handling can turn 02-29 into 03-01 in a non-leap year, either when
            // parsing or after the year change. The mismatch with the original text then drops
            // that event instead of marking the wrong day.
            if (eventBirth.equals(dateFormat.format(calendar.getTime()))) {
                remindTimes.add(calendar.getTimeInMillis());
            }
        }

        return remindTimes;
    }

    @Override
    public List<CalendarData> loadCalendarEventWithRemindDatas(Date displayStart,
            Date displayEnd) {
        List<EventEntity> events = loadCustomerEvents(displayStart, displayEnd);
        List<CalendarData> dataList = new ArrayList<CalendarData>();

        for (EventEntity event : events) {
            Customer customer = ProviderFactory.getProvider(CustomerColumns.INSTANCE)
                    .getById(event.getCustomerId());
            if (customer == null) {
                logr.e("Customer not found by id " + event.getCustomerId());
                continue;
            }
            // The event path hands displayStart to the data object, while the assoc path passes
            // null.
            CalendarCustomerEventData data = new CalendarCustomerEventData(customer,
                    event, displayStart, CalendarData.DataType.Event);
            dataList.add(data);
        }

        return dataList;
    }

    @Override
    public List<CalendarData> loadCalendarRemindDatas(Date displayStart, Date displayEnd) {
        List<EventEntity> events = RemindCustomerEventLoader.loadRemindEvents(displayStart, displayEnd);
        List<CalendarData> dataList = new ArrayList<CalendarData>();
        for (EventEntity event : events) {
            // Skips events whose remind time, computed relative to displayStart, falls before
            // displayStart.
            if (event.getRemindTime(displayStart.getTime()) < displayStart.getTime()) continue;
            Customer customer = ProviderFactory.getProvider(CustomerColumns.INSTANCE)
                    .getById(event.getCustomerId());
            if (customer == null) {
                logr.e("Customer not found by id " + event.getCustomerId());
                continue;
            }
            CalendarCustomerEventData data = new CalendarCustomerEventData(customer,
                    event, displayStart, CalendarData.DataType.Remind);
            dataList.add(data);
        }
        return dataList;
    }

    private List<EventEntity> loadCustomerEvents(Date displayStart, Date displayEnd) {
        return CustomerEventRemindingQuery.queryEventsForDate(BaseApplication.getInstance(),
                displayStart, displayEnd);
    }

    @Override
    public boolean isCalendarLoaderApplicableForAssocType(int assocType) {
        return assocType == Type.CUSTOMER;
    }

    @Override
    public List<CalendarData> loadCalendarDatasByAssoc(int assocId, int assocType) {
        // assocId is passed straight to the remind-event query as the customer id, and assocType
        // is not used.
        List<EventEntity> events = CustomerEventWithRemindQuery.queryRemindEvents(
                BaseApplication.getInstance(), assocId);
        List<CalendarData> dataList = new ArrayList<CalendarData>();
        for (EventEntity event : events) {
            Customer customer = ProviderFactory.getProvider(CustomerColumns.INSTANCE)
                    .getById(event.getCustomerId());
            if (customer == null) {
                logr.e("Customer not found by id " + event.getCustomerId());
                continue;
            }
            CalendarCustomerEventData data = new CalendarCustomerEventData(customer,
                    event, null, CalendarData.DataType.Event);
            dataList.add(data);
        }
        return dataList;
    }
}
