/*
 * Lists the customers from the inherited customer-only query that have no row under the uc join
 * alias, returned as simple customer info.
 */
package com.welsara.modules.customer.provider;

import android.content.Context;
import android.net.Uri;

import com.welsara.modules.customer.data.model.CustomerSimpleInfo;

import java.util.List;

public class CustomerMatchingQuery extends CustomerOnlyQuery {

    private static final String PATH = "matching";

    public static final Uri URI = buildUri(PATH);

    /**
     * 没有同步的客户
     */
    @Override
    public void extendWhere(StringBuffer builder) {
        super.extendWhere(builder);
        // uc.id is null only when the uc join found no row, so every customer with a uc link is
        // dropped.
        builder.append("and uc.id is null ");
    }

    @Override
    public String getPath() {
        return PATH;
    }

    public static List<CustomerSimpleInfo> queryMatchingCustomers(Context context) {
        return query(context, URI, null, null, null, new CustomerMatchingQuery());
    }

}
