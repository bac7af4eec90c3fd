/*
 * Adds teaming data to the simple customer query by delegating to a TeamingPrimaryBaseQueryHelper.
 * Each extend step and create first runs the inherited logic, then lets the helper add its
 * columns, joins, conditions and row fields. The helper is fixed at construction: the no-argument
 * constructor uses the base helper for the customer table, and subclasses pass others.
 */
package com.welsara.modules.customer.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.common.Type;
import com.welsara.modules.collaboration.provider.teaming.TeamingPrimaryBaseQueryHelper;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;

public class CustomerTeamingQuery extends CustomerSimpleInfoQuery {

    private static final String PATH = "teaming";

    public static final Uri URI = buildUri(PATH);

    /**
     * Used by both the SQL builders and create, so the columns that create reads come from the
     * same helper that selected them.
     */
    protected TeamingPrimaryBaseQueryHelper mTeamingQueryHelper;

    public CustomerTeamingQuery(TeamingPrimaryBaseQueryHelper mTeamingQueryHelper) {
        this.mTeamingQueryHelper = mTeamingQueryHelper;
    }

    public CustomerTeamingQuery() {
        this(new TeamingPrimaryBaseQueryHelper("customer", Type.CUSTOMER));
    }

    @Override
    public void extendSelect(StringBuffer sb) {
        super.extendSelect(sb);

        mTeamingQueryHelper.extendSelect(sb);
    }

    @Override
    public void extendFrom(StringBuffer sb) {
        super.extendFrom(sb);

        mTeamingQueryHelper.extendFrom(sb);
    }

    @Override
    public void extendWhere(StringBuffer sb) {
        super.extendWhere(sb);

        mTeamingQueryHelper.extendWhere(sb);

        // Keeps only customers whose creating_way code is below 10. It is appended after the
        // helper's conditions and so starts with "and".
        sb.append("and customer.creating_way < 10 ");
    }

    @Override
    public String getPath() {
        return PATH;
    }

    @Override
    public void create(Cursor cursor, CustomerSimpleInfo data) {
        super.create(cursor, data);

        mTeamingQueryHelper.create(cursor, data);
    }

    /**
     * Looks up one customer by _id through the teaming URI, using the default helper.
     */
    public static CustomerSimpleInfo queryCustomer(Context context, int customerId) {
        return queryOne(context, URI, "customer._id = ?", new String[]{String.valueOf(customerId)},
                new CustomerTeamingQuery());
    }

}
