/*
 * Counts non-deleted customers of customer_type 10 through the self-count URI, grouping rows by
 * customer id and adding no view-level group clause.
 */
package com.welsara.modules.customer.provider;

import android.content.Context;
import android.net.Uri;

public class CustomerSelfCountQuery extends CustomerOnlyQuery {

    private static final String PATH = "self-count";

    public static final Uri URI = buildUri(PATH);

    @Override
    public String getViewGroupSql() {
        // Null means no view-level group clause is added on top of getGroupSql.
        return null;
    }

    @Override
    public String getGroupSql() {
        return "group by customer.id ";
    }

    public static int queryCustomerCount(Context context) {
        return queryCount(context, URI,
                "customer.delete_flag = 0 and customer.customer_type = 10", null);
    }

    @Override
    public String getPath() {
        return PATH;
    }
}
