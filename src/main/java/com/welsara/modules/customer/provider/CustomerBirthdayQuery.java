/*
 * Lists type-10 customers whose event datum with data2 '1' falls, as a month and day of the
 * current year, between today and 30 days ahead. Each row carries that month-day as birthday and
 * the days left as due_days, and rows are sorted by birthday.
 */
package com.welsara.modules.customer.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.welsara.modules.customer.data.model.CustomerSimpleInfo;

import java.util.List;
import java.util.Locale;

public class CustomerBirthdayQuery extends CustomerOnlyQuery {

    private final static String PATH = "birthday";

    public final static Uri URI = buildUri(PATH);

    @Override
    public void extendSelect(StringBuffer buffer) {
        super.extendSelect(buffer);
        // substr takes the last five characters of data1, the month and day of a YYYY-MM-DD value;
        // for ten characters it starts at 6. due_days is the julianday difference between this
        // year's date for that month-day and today, cast to int, so a date five days away gives 5.
        buffer.append(", substr(event_data.data1, ")
                .append("length(event_data.data1) - 4, 5) birthday ");
        buffer.append(", cast(julianday(strftime('%Y-%m-%d',strftime('%Y-', 'now') || substr(event_data.data1, ")
                .append("length(event_data.data1) - 4, 5))) - julianday(strftime('%Y-%m-%d','now')) as int ) due_days ");
    }

    @Override
    public void extendFrom(StringBuffer buffer) {
        buffer.append("inner join customer_data event_data on ")
                .append("event_data.customer_id = customer.id and ")
                .append("event_data.mimetype = 'event' and event_data.data2 = '1' and event_data.delete_flag = 0")
                .append(" and event_data.data1 != '' ");
        // Prefixing the current year keeps the window inside this year, so a month-day already
        // past this year, or one early next year, is not matched.
        buffer.append("and strftime('%Y-', 'now') || substr(event_data.data1, length(event_data.data1) - 4, 5)")
                .append(" between strftime('%Y-%m-%d','now') and strftime('%Y-%m-%d','now', '+30 day') ");
        super.extendFrom(buffer);

    }

    @Override
    public void extendWhere(StringBuffer buffer) {
        super.extendWhere(buffer);
        buffer.append("and customer.customer_type = 10 ");
    }

    @Override
    public void extendOrder(StringBuffer buffer) {
        buffer.append(", birthday asc");
    }

    @Override
    public void create(Cursor cursor, CustomerSimpleInfo info) {
        super.create(cursor, info);

        String dueDays = cursor.getString(cursor.getColumnIndexOrThrow("due_days"));
        if (!TextUtils.isEmpty(dueDays)) {
            // A null or empty due_days is stored as is; otherwise "5", for example, becomes the
            // text saying 5 days remain.
            dueDays = String.format(Locale.getDefault(), "距今还有%s天", dueDays);
        }
        info.setBirthday(cursor.getString(cursor.getColumnIndexOrThrow("birthday")));
        info.setBirthDueDays(dueDays);
    }

    public static List<CustomerSimpleInfo> queryBirthdayCustomer(Context context) {
        return query(context, URI, null, null, null, new CustomerBirthdayQuery());
    }

    @Override
    public String getPath() {
        return PATH;
    }

}
