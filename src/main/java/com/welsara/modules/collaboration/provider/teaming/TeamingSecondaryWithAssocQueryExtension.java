/*
 * Attaches to a secondary record the names of the customers linked to it. It left joins a link
 * table, then the undeleted customer of each assoc_type 11 link row, then that customer's team and
 * group joins. The select folds the names of customers that meet the access condition into one
 * comma-separated column, and create copies it onto a Task, Agenda or TrackingDetail. Because
 * group_concat aggregates, the outer query must group rows per record to get one value per record.
 */
package com.welsara.modules.collaboration.provider.teaming;

import android.database.Cursor;

import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.base.provider.ProviderQuery;
import com.welsara.common.Type;
import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.task.data.entity.Task;
import com.welsara.modules.tracking.data.model.TrackingDetail;

public class TeamingSecondaryWithAssocQueryExtension implements ProviderQuery.QueryExtension<SyncableEntity> {

    public static final String COLUMN_CUSTOMER_NAMES = "concat_customer_name";

    protected String mLinkTableName;
    protected String mLinkCondition;

    /**
     * Subclasses may replace this helper; the select and the joins use whichever instance is set.
     */
    protected TeamingPrimaryAccessQueryHelper mCustomerQueryHelper =
            new TeamingPrimaryAccessQueryHelper("customer", Type.CUSTOMER);

    public TeamingSecondaryWithAssocQueryExtension(String linkTableName, String linkCondition) {
        mLinkTableName = linkTableName;
        mLinkCondition = linkCondition;
    }

    @Override
    public void extendSelect(StringBuffer sb) {
        // Customers the user may not access yield null, which group_concat skips, so only visible
        // names are joined with ','.
        sb.append(", group_concat(" +
                "(case when customer.id is not null and ");

        sb.append(mCustomerQueryHelper.getAccessCondition());

        sb.append(" then customer.name else null end" + "), ',') " + COLUMN_CUSTOMER_NAMES + " ");
    }

    @Override
    public void extendFrom(StringBuffer sb) {
        // 对关联表再关联
        sb.append("left join " + mLinkTableName + " on " + mLinkCondition + " and "
                + mLinkTableName + ".delete_flag = 0 ");

        // 关联客户表
        sb.append("left join customer on " +
                "customer.id = " + mLinkTableName + ".assoc_id " +
                "and " + mLinkTableName + ".assoc_type = 11 and " +
                "customer.delete_flag = 0 ");

        // 客户团队协作相关的关联
        mCustomerQueryHelper.extendFrom(sb);
    }

    @Override
    public void extendWhere(StringBuffer sb) {

    }

    @Override
    public void extendOrder(StringBuffer sb) {

    }

    @Override
    public void extendLimit(StringBuffer sb) {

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
    public void create(Cursor cursor, SyncableEntity entity) {
        // A null column, meaning no visible customer, leaves assocName empty rather than null.
        String assocName = "";
        String customerNames = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CUSTOMER_NAMES));
        if (customerNames != null && customerNames.length() > 0) {
            assocName += customerNames;
        }

        if (entity instanceof Task) {
            ((Task) entity).setAssocName(assocName);
        } else if (entity instanceof Agenda) {
            ((Agenda) entity).setAssocName(assocName);
        } else if (entity instanceof TrackingDetail) {
            ((TrackingDetail) entity).setRelateName(assocName);
        } else {
            // Any other entity type fails here, so this extension only suits queries for these
            // three types.
            throw new RuntimeException("Invalid entity type " + entity.getClass().getName());
        }
    }
}
