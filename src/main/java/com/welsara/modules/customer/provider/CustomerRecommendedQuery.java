/*
 * Builds a list of up to 18 customers worth contacting again. It extends the contact-record query
 * with an idle_days column, which counts whole days since the latest call or message, or since the
 * customer was created when neither exists. It appends contact count and idle days as sort keys
 * and caps the row count. queryRecommendedCustomers adds a where clause whose minimum idle time
 * grows with contact_times, so rarely contacted customers qualify sooner.
 */
package com.welsara.modules.customer.provider;

import android.content.Context;
import android.net.Uri;

import com.welsara.modules.customer.data.model.CustomerSimpleInfo;

import java.util.List;

public class CustomerRecommendedQuery extends CustomerContactRecordQuery {

    private static final String PATH = "recommended";

    private static final int RECOMMENDED_MAX_COUNT = 18;
    private static final int IDLE_DAYS_IGNORE_LIMIT = 365; // 超过1年未联系，不再推荐

    public static Uri URI = buildUri(PATH);

    @Override
    public void extendSelect(StringBuffer sb) {
        super.extendSelect(sb);

        sb.append(", cast(julianday(date('now', 'localtime')) as int) - ");
        sb.append("cast(");
        // Timestamps are milliseconds, hence the /1000 before 'unixepoch'. The coalesce first
        // tries the later of the latest call and the latest message. SQLite's scalar max returns
        // null if either is null, so it then falls back to whichever one exists, then to the
        // creation time. Example: last call 10 days ago and no messages gives the call date, so
        // idle_days is 10.
        sb.append(" julianday(date(coalesce(max(max(calls.create_at), max(msgs.create_at)), max(calls.create_at), max(msgs.create_at), customer.create_at) / 1000, 'unixepoch', 'localtime'))");
        sb.append(" as int) idle_days ");
    }

    @Override
    public void extendOrder(StringBuffer sb) {
        // contact_times sorts ascending by default and idle_days descending, so the least
        // contacted and longest idle come first.
        sb.append(", contact_times, idle_days desc ");
    }

    @Override
    public void extendLimit(StringBuffer sb) {
        sb.append("limit ").append(RECOMMENDED_MAX_COUNT).append(" ");
    }

    public static List<CustomerSimpleInfo> queryRecommendedCustomers(Context context) {

        StringBuffer condition = new StringBuffer().append("id <> 0 ");
        // Minimum idle days per contact count. A customer contacted 4 times appears only after 15
        // idle days, and 10 or more contacts need 90. A never-contacted customer qualifies at
        // once.
        condition.append("and idle_days >= (case ");
        condition.append("when contact_times = 0 then 0 ");
        condition.append("when contact_times = 1 then 3 ");
        condition.append("when contact_times = 2 then 3 ");
        condition.append("when contact_times = 3 then 8 ");
        condition.append("when contact_times = 4 then 15 ");
        condition.append("when contact_times = 5 then 30 ");
        condition.append("when contact_times = 6 then 60 ");
        condition.append("when contact_times = 7 then 60 ");
        condition.append("when contact_times = 8 then 60 ");
        condition.append("when contact_times = 9 then 90 ");
        condition.append("else 90 ");
        condition.append("end) ");
        // Customers idle for 365 days or more are left out entirely.
        condition.append("and idle_days < " + IDLE_DAYS_IGNORE_LIMIT);

        List<CustomerSimpleInfo> customers =
                query(context, URI, condition.toString(), null, null, new CustomerRecommendedQuery());

        return customers;
    }

    @Override
    public String getPath() {
        return PATH;
    }
}
