/*
 * Base of the content-provider queries that load OrderPayment rows. Each subclass adds its own
 * path to the order payment content URI and extends the SQL. The static query helper reads each
 * cursor row into a new OrderPayment through the given query object's create, so the subclass
 * overrides decide which columns get filled.
 */
package com.welsara.modules.order.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.provider.ProviderQuery;
import com.welsara.base.provider.ProviderQueryTemplateBase;
import com.welsara.modules.order.data.columns.OrderPaymentColumns;
import com.welsara.modules.order.data.entity.OrderPayment;

import java.util.List;

public class OrderPaymentBaseQuery extends ProviderQueryTemplateBase<OrderPayment> {

    /**
     * Adds path as one more segment under CONTENT_URI, so "self" gives CONTENT_URI/self.
     */
    protected static Uri buildUri(String path) {
        return Uri.withAppendedPath(OrderPaymentColumns.CONTENT_URI, path);
    }

    private static final Uri URI = buildUri("base");

    public OrderPaymentBaseQuery() {
        // Hands the order payment column set to the template base.
        super(OrderPaymentColumns.INSTANCE);
    }

    protected static List<OrderPayment> query(Context context, Uri uri, String selection, String[] selectionArgs,
                                                     String sortOrder, final OrderPaymentBaseQuery baseQuery) {
        // The anonymous mapper captures baseQuery, and the call to create is dispatched virtually.
        // Passing an OrderPaymentWithRemindQuery therefore fills the base columns, the order
        // number and the remind in one pass.
        return query(context, uri, selection, selectionArgs, sortOrder, new ProviderQuery.QueryMapper<OrderPayment>() {

            @Override
            public OrderPayment createInstance() {
                return new OrderPayment();
            }

            @Override
            public void create(Cursor c, OrderPayment instance) {
                baseQuery.create(c, instance);
            }
        });
    }
}
