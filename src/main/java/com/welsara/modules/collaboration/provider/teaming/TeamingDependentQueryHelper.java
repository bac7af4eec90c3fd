/*
 * Restricts records that hang off either the current user or a customer. The record's id and type
 * columns join it to an undeleted customer when the type column is 11, and that customer's team
 * joins come from an embedded TeamingPrimaryAccessQueryHelper. A row passes when it belongs to the
 * current user with no customer attached, or when it meets the customer access condition. It
 * selects nothing and fills nothing in create, so it only shapes FROM and WHERE.
 */
package com.welsara.modules.collaboration.provider.teaming;

import android.database.Cursor;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.provider.ProviderQuery;
import com.welsara.common.Type;
import com.welsara.modules.collaboration.data.model.ITeamingEntity;

public class TeamingDependentQueryHelper implements ProviderQuery.QueryExtension<ITeamingEntity> {

    /**
     * Built for the customer table, so its aliases (customer_team, customer_gmlink and the rest)
     * hang off the customer join made in extendFrom.
     */
    private TeamingPrimaryAccessQueryHelper mCustomerQueryHelper =
            new TeamingPrimaryAccessQueryHelper("customer", Type.CUSTOMER);

    protected String mAssocTable;
    private String mAssocIdColumn;
    private String mAssocTypeColumn;

    public TeamingDependentQueryHelper(String assocTable, String assocIdColumn, String assocTypeColumn) {
        mAssocTable = assocTable;
        mAssocIdColumn = assocIdColumn;
        mAssocTypeColumn = assocTypeColumn;
    }

    @Override
    public String getGroupSql() {
        return null;
    }

    @Override
    public String getViewGroupSql() {
        return null;
    }

    @Override
    public void extendSelect(StringBuffer sb) {

    }

    @Override
    public void extendFrom(StringBuffer sb) {
        // customer
        sb.append(String.format("left join customer on %1$s.%2$s = customer.id and %1$s.%3$s = %4$s and customer.delete_flag = 0 ",
                mAssocTable, mAssocIdColumn, mAssocTypeColumn, 11));

        // Must follow the customer join, because the helper's joins reference customer.id.
        mCustomerQueryHelper.extendFrom(sb);
    }

    @Override
    public void extendWhere(StringBuffer sb) {
        // Both alternatives sit in one parenthesized OR, so the outer query's other AND clauses
        // still apply to the whole.
        sb.append("and (");
        // assoc user
        sb.append(String.format("(%1$s.user_id = %2$s and customer.id is null) ",
                mAssocTable, BaseApplication.getInstance().getCurrentUserId()));

        // assoc customer
        sb.append("or (1 = 1 ");
        // The "1 = 1" above gives the helper's clause, which starts with "and", something to
        // attach to.
        mCustomerQueryHelper.extendWhere(sb);
        sb.append(") ");
        sb.append(") ");
    }

    @Override
    public void extendOrder(StringBuffer sb) {

    }

    @Override
    public void extendLimit(StringBuffer sb) {

    }

    @Override
    public void create(Cursor cursor, ITeamingEntity entity) {

    }
}
