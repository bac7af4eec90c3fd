/*
 * Lists trackings attached to customers as TrackingDetail and adds the customer's name and id to
 * each row. It joins the customer table onto the tracking list query, adds a teaming helper's join
 * and a self-scoped where clause, and tags each row as Customer. Static methods return the list,
 * the total count and the unread count for one criteria object.
 */
package com.welsara.modules.tracking.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.common.Type;
import com.welsara.modules.collaboration.provider.teaming.TeamingPrimarySelfQueryHelper;
import com.welsara.modules.tracking.data.model.TrackingDetail;

import java.util.List;

public class TrackingListForCustomerQuery extends TrackingListByAssocTypeQuery {

    private static final String PATH = "customer";

    public static Uri URI = buildUri(PATH);


    private TeamingPrimarySelfQueryHelper mTeamingPrimarySelfQueryHelper = new TeamingPrimarySelfQueryHelper(
            "customer",
            Type.CUSTOMER // customer object type
    );

    public TrackingListForCustomerQuery() {
        super();
    }

    @Override
    public void extendSelect(StringBuffer sb) {
        super.extendSelect(sb);
        sb.append(", customer.").append("name").append(" customer_name ");
        sb.append(", customer.").append("_id").append(" customer_id ");
    }

    @Override
    public void extendFrom(StringBuffer from) {
        super.extendFrom(from);
        // An inner join restricted to assoc_type 11, so trackings of other types never appear
        // here.
        from.append("inner join customer on customer.id = tracking.assoc_id and tracking.assoc_type = ").append(11).append(" ");
        this.mTeamingPrimarySelfQueryHelper.extendFrom(from);
    }

    @Override
    public void extendWhere(StringBuffer where) {
        super.extendWhere(where);
        // Uses the helper's self variant of the where clause, unlike the agenda and task queries.
        mTeamingPrimarySelfQueryHelper.extendTeamingSelfWhere(where);
    }

    @Override
    public void create(Cursor c, TrackingDetail bean) {
        super.create(c, bean);
        bean.setRelateType(TrackingDetail.RelateType.Customer);
        bean.setTrackingStyle(TrackingDetail.TrackingStyle.Customer);

        int idx = c.getColumnIndexOrThrow("customer_name");
        // When customer_name is null, neither the name nor the id is set, so they keep their
        // defaults of null and 0. The id is read from customer._id, not from the id used in the
        // join.
        if (!c.isNull(idx)) {
            bean.setRelateName(c.getString(idx));
            bean.setRelateId(c.getInt(c.getColumnIndexOrThrow("customer_id")));
        }
    }

    @Override
    public String getPath() {
        return PATH;
    }

    public static List<TrackingDetail> queryAllCustomerTrackings(Context context, TrackingQueryCriteria criteria) {
        return query(context, URI, criteria.buildSelection(), null, new TrackingListForCustomerQuery());
    }

    public static int queryAllCustomerTrackingCount(Context context, TrackingQueryCriteria criteria) {
        return queryCount(context, URI, criteria.buildSelection(null), null);
    }

    public static int queryAllCustomerTrackingUnreadCount(Context context, TrackingQueryCriteria criteria) {
        // Adds read = 0 to the criteria, so only unread rows are counted.
        return queryCount(context, URI, criteria.buildSelection("read = 0"), null);
    }
}
