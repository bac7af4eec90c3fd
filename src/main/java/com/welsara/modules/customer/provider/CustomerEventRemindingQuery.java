/*
 * Finds dated customer events, such as birthdays, whose month-day falls in a range. Each instance
 * is fixed to one of two paths: the date path compares the event's own month-day, and the remind
 * path first moves it back by the reminder's in-advance days and keeps only events with a
 * reminder. Both paths add a derived birth column. queryEventsForDate filters on that column and
 * maps rows through a fresh instance on the same path.
 */
package com.welsara.modules.customer.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.provider.ProviderQuery;
import com.welsara.modules.customer.data.entity.data.EventEntity;
import com.welsara.modules.remind.data.model.RemindInadvance;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/******************************************************************************
 * Function      : 全部提醒事件,用于生日提醒，或设定提醒的事件
 ******************************************************************************/
public class CustomerEventRemindingQuery extends CustomerEventWithRemindQuery {

    private static final String PATH_DATE = "event-date";
    private static final String PATH_DATE_REMIND = "event-date-remind";

    private static final Uri URI_DATE = buildUri(PATH_DATE);
    private static final Uri URI_DATE_REMIND = buildUri(PATH_DATE_REMIND);

    private String mPath;

    public static CustomerEventRemindingQuery createDateQueryInstance() {
        return new CustomerEventRemindingQuery(PATH_DATE);
    }

    public static CustomerEventRemindingQuery createDateRemindQueryInstance() {
        return new CustomerEventRemindingQuery(PATH_DATE_REMIND);
    }

    private CustomerEventRemindingQuery(String path) {
        mPath = path;
    }

    @Override
    public String getPath() {
        return mPath;
    }

    @Override
    public void extendSelect(StringBuffer builder) {
        super.extendSelect(builder);

        if (mPath.equals(PATH_DATE)) {
            // SQLite substr is 1-based, so for data1 = '1990-05-17' (length 10) it starts at 6 and
            // takes 5 characters, giving '05-17'. The length check in extendWhere keeps that start
            // at 1 or more.
            builder.append(String.format(", substr(%s, length(%s) - 4, 5) birth ", "data1", "data1"));
        }else if (mPath.equals(PATH_DATE_REMIND)) {
            // String.format turns %% into %. The month-day goes into the leap year 2012 so that
            // '02-29' still parses. date() moves it back by the in-advance days and strftime keeps
            // MM-dd, so '05-17' with 3 days gives birth = '05-14'.
            builder.append(String.format(", strftime('%%m-%%d', date('2012-' || substr(%s, length(%s) - 4, 5), '-' || %s || ' day')) birth ",
                    "data1", "data1", RemindInadvance.buildCodeToDaysSql("remind.remind_inadvance")));
        }
    }

    @Override
    public void extendWhere(StringBuffer builder) {
        super.extendWhere(builder);

        builder.append("and length(data1) >= 5 ");
        if (mPath.equals(PATH_DATE_REMIND)) {
            builder.append("and remind.remind_time > 0 ");
            builder.append("and remind.remind_inadvance > 0 ");
        }
    }

    public static List<EventEntity> queryEventsForDate(Context context, Date startDate, Date endDate) {
        return queryEventsForDate(context, startDate, endDate, URI_DATE, PATH_DATE);
    }

    public static List<EventEntity> queryEventsForDateRemind(Context context, Date startDate, Date endDate) {
        return queryEventsForDate(context, startDate, endDate, URI_DATE_REMIND, PATH_DATE_REMIND);
    }

    private static List<EventEntity> queryEventsForDate(Context context, Date startDate, Date endDate, Uri uri, final String path) {
        String selection;
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(startDate);
        final int startYear = calendar.get(Calendar.YEAR);
        calendar.setTime(endDate);
        final int endYear = calendar.get(Calendar.YEAR);

        // Within one year this is a plain range, such as 03-01 to 03-31. Across a year end the
        // range wraps, so 12-28 to 01-03 becomes birth >= '12-28' or birth <= '01-03'. Zero-padded
        // MM-dd text sorts in calendar order.
        if (startYear == endYear) {
            selection = "birth between '%s' and '%s'";
        } else {
            selection = "birth >= '%s' or birth <= '%s'";
        }

        // Locale.US gives ASCII digits that compare with the MM-dd text built in SQL.
        SimpleDateFormat adapt = new SimpleDateFormat("MM-dd", Locale.US);
        selection = String.format(selection, adapt.format(startDate), adapt.format(endDate));

        return query(context, uri, selection, null, null, new ProviderQuery.QueryMapper<EventEntity>() {

            private CustomerEventRemindingQuery query = new CustomerEventRemindingQuery(path);

            @Override
            public EventEntity createInstance() {
                return new EventEntity();
            }

            @Override
            public void create(Cursor cursor, EventEntity attachments) {
                query.create(cursor, attachments);
            }

        });
    }

}
