/*
 * Base for customer provider queries: it binds the query template to CustomerColumns, and buildUri
 * gives subclasses their URI as CustomerColumns.CONTENT_URI plus a path.
 */
package com.welsara.modules.customer.provider;

import android.net.Uri;

import com.welsara.base.provider.ProviderQueryTemplateBase;
import com.welsara.modules.customer.data.columns.CustomerColumns;
import com.welsara.modules.customer.data.entity.Customer;

public class CustomerBaseQuery extends ProviderQueryTemplateBase<Customer> {

    public CustomerBaseQuery() {
        super(CustomerColumns.INSTANCE);
    }

    protected static Uri buildUri(String path) {
        return Uri.withAppendedPath(CustomerColumns.CONTENT_URI, path);
    }
}
