/*
 * Base query for rows of one customer data kind: it reads from the customer table and adds a
 * mimetype filter whose value comes from the columns object, which is kept in mColumnsType for
 * that purpose.
 */
package com.welsara.modules.customer.provider;

import android.net.Uri;

import com.welsara.base.provider.ProviderQueryTemplateBase;
import com.welsara.modules.customer.data.columns.BaseCustomerDataColumns;
import com.welsara.modules.customer.data.columns.CustomerColumns;
import com.welsara.modules.customer.data.entity.BaseCustomerData;

public class CustomerDataBaseQuery<T extends BaseCustomerData> extends ProviderQueryTemplateBase<T> {

    /**
     * The key is appended as one more path segment of CustomerColumns.CONTENT_URI.
     */
    protected static Uri buildUri(String key) {
        return Uri.withAppendedPath(CustomerColumns.CONTENT_URI, key);
    }

    protected BaseCustomerDataColumns mColumnsType;

    public CustomerDataBaseQuery(BaseCustomerDataColumns columns) {
        super(columns);
        this.mColumnsType = columns;
    }

    @Override
    protected void appendMainWhere(StringBuffer sb) {
        super.appendMainWhere(sb);
        // The mime type is written into the SQL as a quoted literal, so each query sees only rows
        // of its own data kind.
        sb.append("and mimetype= '" + mColumnsType.getMimeType() + "' ");
    }

    @Override
    public String getTable() {
        return "customer";
    }
}
