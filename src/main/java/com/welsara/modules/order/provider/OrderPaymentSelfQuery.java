/*
 * Loads order payments together with the number of their order, limited through a customer access
 * helper. extendSelect, extendFrom and extendWhere each call super first and then append, so they
 * build on the base query. create reads the extra order_no column that extendSelect adds.
 * queryPayments runs the query against the self URI.
 */
package com.welsara.modules.order.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.common.Type;
import com.welsara.modules.collaboration.provider.teaming.TeamingPrimaryAccessQueryHelper;
import com.welsara.modules.order.data.entity.OrderPayment;

import java.util.List;

public class OrderPaymentSelfQuery extends OrderPaymentBaseQuery {

    /**
     * The helper is given the name of the customer table that extendFrom joins, along with the
     * customer type.
     */
    private TeamingPrimaryAccessQueryHelper mCustomerQueryHelper = new TeamingPrimaryAccessQueryHelper("customer", Type.CUSTOMER);

    private static final String PATH = "self";

    public static final Uri URI = buildUri(PATH);

    @Override
    public void extendSelect(StringBuffer selectClause) {
        super.extendSelect(selectClause);

        // The leading comma continues the existing column list. The alias order_no is the name
        // create looks up; renaming one without the other makes getColumnIndexOrThrow throw
        // IllegalArgumentException.
        selectClause.append(", orders.no order_no ");
    }

    @Override
    public void extendFrom(StringBuffer fromClause) {
        super.extendFrom(fromClause);

        // The inner join drops payments whose order is deleted or absent. The trailing space keeps
        // the next appended fragment separate.
        fromClause.append("inner join orders on orders.id = order_payment.order_id and orders.delete_flag = 0 ");

        // The left join keeps the payment even when its customer is missing or deleted, and leaves
        // the customer columns null.
        fromClause.append("left join customer on orders.customer_id = customer.id and customer.delete_flag = 0 ");

        // Appended after the customer join, so the helper's additions follow that table in the
        // FROM clause.
        mCustomerQueryHelper.extendFrom(fromClause);
    }

    @Override
    public void extendWhere(StringBuffer whereClause) {
        super.extendWhere(whereClause);

        mCustomerQueryHelper.extendWhere(whereClause);
    }

    @Override
    public void create(Cursor c, OrderPayment instance) {
        super.create(c, instance);

        instance.setOrderNo(c.getString(c.getColumnIndexOrThrow("order_no")));
    }

    public static List<OrderPayment> queryPayments(Context context, String selection, String[] selectionArgs, String sortOrder) {
        // Uses a new instance for each call, so the helper field is not shared between queries.
        return query(context, URI, selection, selectionArgs, sortOrder, new OrderPaymentSelfQuery());
    }

    @Override
    public String getPath() {
        return PATH;
    }
}
