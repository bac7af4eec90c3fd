/*
 * Adds reminder data to the query that loads payments with their order number. Each override runs
 * OrderPaymentSelfQuery's step first, which keeps its order join, customer limit and order_no
 * column. It then lets a RemindQueryExtension for the order_payment table append its select, from
 * and where parts and use the row in create. queryRemindPayments runs the query against the remind
 * URI.
 */
package com.welsara.modules.order.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.common.Type;
import com.welsara.modules.order.data.entity.OrderPayment;
import com.welsara.modules.remind.provider.RemindQueryExtension;

import java.util.List;

public class OrderPaymentWithRemindQuery extends OrderPaymentSelfQuery {

    /**
     * Given the order_payment table name and the ORDER_PAYMENT type.
     */
    private RemindQueryExtension mRemindQueryExtension = new RemindQueryExtension("order_payment", Type.ORDER_PAYMENT);

    private static final String PATH = "remind";

    /**
     * This URI and PATH hide the fields of the same name in OrderPaymentSelfQuery; getPath returns
     * "remind" to match.
     */
    public static final Uri URI = buildUri(PATH);

    @Override
    public void extendSelect(StringBuffer selectClause) {
        super.extendSelect(selectClause);

        mRemindQueryExtension.extendSelect(selectClause);
    }

    @Override
    public void extendFrom(StringBuffer fromClause) {
        super.extendFrom(fromClause);

        mRemindQueryExtension.extendFrom(fromClause);
    }

    @Override
    public void extendWhere(StringBuffer whereClause) {
        super.extendWhere(whereClause);

        mRemindQueryExtension.extendWhere(whereClause);
    }

    @Override
    public void create(Cursor c, OrderPayment instance) {
        super.create(c, instance);

        // Runs after super.create, so the payment already holds its base columns and order number
        // when the extension receives it as an IRemindable.
        mRemindQueryExtension.create(c, instance);
    }

    public static List<OrderPayment> queryRemindPayments(Context context,
                                                String selection, String[] selectionArgs, String sortOrder) {
        return query(context, URI, selection, selectionArgs, sortOrder, new OrderPaymentWithRemindQuery());
    }

    @Override
    public String getPath() {
        return PATH;
    }
}
