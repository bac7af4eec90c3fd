/*
 * Base for interceptors that run after customer data is written. isColumnsTypeApplicable accepts
 * the generic CustomerDataColumns or the columns type a subclass names, and onDataUpdated hands
 * matching entities to onCustomerDataUpdated. Subclasses supply the three abstract checks and the
 * handler.
 */
package com.welsara.modules.customer.provider;

import android.util.Log;

import com.welsara.base.data.entity.Entity;
import com.welsara.base.provider.ProviderContext;
import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.base.provider.interceptor.ContentProviderUtilPostUpdateInterceptor;
import com.welsara.base.provider.interceptor.ContentProviderUtilUpdateInterceptor;
import com.welsara.modules.customer.data.columns.CustomerDataColumns;
import com.welsara.modules.customer.data.entity.BaseCustomerData;

public abstract class CustomerDataBaseInterceptor implements ContentProviderUtilPostUpdateInterceptor {

    @Override
    public boolean isColumnsTypeApplicable(ColumnsType<?> columnsType, ProviderContext context) {
        return columnsType == CustomerDataColumns.INSTANCE || isDataColumnsTypeApplicable(columnsType, context);
    }

    @Override
    public void onDataUpdated(Entity dataEntity, ColumnsType<?> columnsType, ContentProviderUtilUpdateInterceptor.UpdateType updateType, ProviderContext context) {
        // The cast assumes every entity arriving here is a BaseCustomerData.
        BaseCustomerData customerData = (BaseCustomerData)dataEntity;
        // Entities under a subclass-specific columns type pass straight through; those under the
        // generic CustomerDataColumns pass only when their mime type matches, e.g. a "relation"
        // row for the relation interceptor.
        if (columnsType != CustomerDataColumns.INSTANCE || isMimeTypeApplicable(customerData.getMimeType())) {
            Log.i("TEST889900", "执行7");
            onCustomerDataUpdated(customerData, columnsType, updateType, context);
        }
    }

    protected abstract boolean isDataColumnsTypeApplicable(ColumnsType<?> columnsType, ProviderContext context);

    protected abstract void onCustomerDataUpdated(BaseCustomerData entity, ColumnsType<?> columnsType,
                                                  ContentProviderUtilUpdateInterceptor.UpdateType updateType, ProviderContext context);

    protected abstract boolean isMimeTypeApplicable(String mimeType);
}
