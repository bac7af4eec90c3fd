package com.welsara.modules.remind.data.model.impl;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.ApplicationConfig;
import com.welsara.base.util.Logger;
import com.welsara.config.AppConfig;
import com.welsara.modules.customer.data.columns.data.EventColumns;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.data.EventEntity;
import com.welsara.modules.remind.data.model.RemindData;
import com.welsara.modules.remind.data.model.RemindDataBase;
import com.cyrofen.baoyi.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Unlike the other adapters, remind time and content are computed once in the constructor, so
 * later changes to the event or its remind are not reflected.
 */
public class RemindCustomerEventData extends RemindDataBase implements RemindData {

    private EventEntity mEvent;

    private long mRemindTime;
    private String mContent;
    private static final SimpleDateFormat dayFormat = new SimpleDateFormat("MM-dd", Locale.US);
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public RemindCustomerEventData(Customer customer, EventEntity event, Date now) {
        this(customer, event, now, 0);
    }

    public RemindCustomerEventData(Customer customer, EventEntity event, long forRemindTime) {
        this(customer, event, null, forRemindTime);
    }

    /**
     * Two modes: a non-null now puts the remind on the date of now, while a null now computes the
     * anniversary of the event's month and day, in the year of forRemindTime when it is positive,
     * else the current year.
     */
    public RemindCustomerEventData(Customer customer, EventEntity event, Date now, long forRemindTime) {
        super(event);
        setAssocCustomer(customer);
        mEvent = event;
        String typeLabel = EventColumns.getTypeLabel(BaseApplication.getInstance(), event.getType(), event.getLabel());

        // The event value must be at least 5 characters and end in MM-dd; for a value of
        // 1990-05-17, md is 05-17.
        String md = event.getValue().substring(event.getValue().length() - 5); // MM-dd

        // For example, the name, then the type label, then [05-17].
        mContent = String.format("%s%s[%s]", customer.getName(), typeLabel, md);

        Calendar remind = Calendar.getInstance(Locale.getDefault());
        if (now == null) {
            try {
                if (forRemindTime > 0) {
                    remind.setTimeInMillis(forRemindTime);
                }

                // Lenient parsing turns a non-leap 2023-02-29 into March 1. dayFormat then gives
                // 03-01, which does not match md, so one day is taken off to land on Feb 28.
                remind.setTime(dateFormat.parse(remind.get(Calendar.YEAR) + "-" + md));
                // Adjust 02-29
                if (!dayFormat.format(remind.getTime()).equals(md)) {
                    // adjust the date on Feb 29 for those who have no Feb 29 but set the birthday 02-29
                    remind.add(Calendar.DAY_OF_MONTH, -1);
                }
            } catch (ParseException e) {
                // Outside product mode a bad date fails loudly. In product mode it is only logged,
                // and the calendar keeps its earlier date: now, or forRemindTime.
                if (AppConfig.configMode != ApplicationConfig.ConfigMode.Product) {
                    throw new RuntimeException(e);
                } else {
                    Logger.e(getClass().getSimpleName(), "Failed to parse date for customer_data with uuid " + mEvent.getUUID());
                }
            }
        } else {
            remind.setTime(now);
        }

        // update the time
        Calendar current = Calendar.getInstance(Locale.getDefault());
        // The hour and minute come from the stored remind time, or from the current clock when the
        // event has no remind.
        if (mEvent.getRemind() != null) {
            current.setTimeInMillis(mEvent.getRemind().getRemindTime());
        }
        long finalNow;
        if (now != null) {
            // In now mode the advance shifts only the clock time, not the date: a 00:10 remind
            // with a 30-minute advance gives 23:40 on the same day as now.
            if (mEvent.getRemind() != null && mEvent.getRemind().getRemindInadvance() != null) {
                current.add(Calendar.MINUTE, -mEvent.getRemind().getRemindInadvance().minutes);
            }
            remind.set(Calendar.HOUR_OF_DAY, current.get(Calendar.HOUR_OF_DAY));
            remind.set(Calendar.MINUTE, current.get(Calendar.MINUTE));
            finalNow = now.getTime();
        } else {
            remind.set(Calendar.HOUR_OF_DAY, current.get(Calendar.HOUR_OF_DAY));
            remind.set(Calendar.MINUTE, current.get(Calendar.MINUTE));
            // In anniversary mode the advance is subtracted after the clock time is set, so it can
            // roll the remind back into the previous day.
            if (mEvent.getRemind() != null && mEvent.getRemind().getRemindInadvance() != null) {
                remind.add(Calendar.MINUTE, -mEvent.getRemind().getRemindInadvance().minutes);
            }
            current.setTimeInMillis(System.currentTimeMillis());
            finalNow = System.currentTimeMillis();
        }
        // Adjust year
        while (remind.getTimeInMillis() != forRemindTime && (remind.getTimeInMillis() < finalNow)) {
            // Each pass adds one year. The loop ends once the time reaches finalNow, or lands
            // exactly on forRemindTime, so a caller passing a precise remind time gets it back
            // even if it is already past.
            remind.add(Calendar.YEAR, 1);
        }

        // Example: on 2024-06-01 with md 05-17 and a 09:00 remind, 2024-05-17 09:00 is in the
        // past, so the result is 2025-05-17 09:00.
        mRemindTime = remind.getTimeInMillis();
    }

    @Override
    public long getRemindTime() {
        return mRemindTime;
    }

    @Override
    public String getContent() {
        return mContent;
    }

    public EventEntity getEvent() {
        return mEvent;
    }

    @Override
    public int getIconRes() {
        return R.mipmap.ic_agenda_birthday;
    }

}
