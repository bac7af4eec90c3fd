/*
 * Narrows the contact-record customer query to customers of type 10 with a call in the last seven
 * days, adding the call's create_at column and ordering by most recent call, then by customer
 * creation time.
 */
package com.welsara.modules.customer.provider;

import android.content.Context;
import android.net.Uri;

import com.welsara.modules.customer.data.model.CustomerSimpleInfo;

import java.util.List;

public class CustomerRecentContactQuery extends CustomerContactRecordQuery {

    private static final String PATH = "recent_contact";

    public static final Uri URI = buildUri(PATH);

    @Override
    public String getPath() {
        return PATH;
    }

    @Override
    public void extendSelect(StringBuffer sb) {
        super.extendSelect(sb);
        sb.append(", calls.create_at ");
    }

    @Override
    public void extendWhere(StringBuffer sb) {
        // strftime('%s') yields seconds, so both bounds are multiplied by 1000 to express the
        // seven-day window in milliseconds, the scale calls.create_at is compared on.
        sb.append("and calls.create_at between strftime('%s','now', '-7 day') * 1000 and strftime('%s','now') * 1000 ");
        sb.append("and customer.customer_type = 10 ");
        super.extendWhere(sb);
    }
    @Override
    public void extendOrder(StringBuffer sb) {
        sb.append(", last_call desc, customer.create_at desc");
    }

    public static List<CustomerSimpleInfo> queryRecentContactCustomer(Context context) {
        return query(context, URI, null, null, null, new CustomerRecentContactQuery());
    }
}
