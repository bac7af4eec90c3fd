/*
 * Lists trackings attached to agenda entries as TrackingDetail and adds the agenda's id and
 * content to each row. It joins the agenda table onto the tracking list query, lets a teaming
 * access helper add its own join and filter, and tags every row as Agenda. Three static entry
 * points share one criteria object: the list, the total count and the unread count.
 */
package com.welsara.modules.tracking.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.common.Type;
import com.welsara.modules.collaboration.provider.teaming.TeamingSecondaryAccessQueryHelper;
import com.welsara.modules.tracking.data.model.TrackingDetail;

import java.util.List;

public class TrackingListForAgendaQuery extends TrackingListByAssocTypeQuery {

    private static final String PATH = "agenda";

    public static Uri URI = buildUri(PATH);


    /**
     * Built from the agenda table and its link table names. Its join and where clauses are
     * appended after this class's own clauses in extendFrom and extendWhere.
     */
    private TeamingSecondaryAccessQueryHelper mTeamingSecondaryAccessQueryHelper = new TeamingSecondaryAccessQueryHelper(
            "agenda",
            Type.AGENDA, // agenda object type
            "agenda_link",
            "agenda_id"
    );

    @Override
    public void extendSelect(StringBuffer sb) {
        super.extendSelect(sb);

        sb.append(", agenda.").append("_id").append(" agenda_id");
        sb.append(", agenda.").append("content").append(" agenda_content ");
    }


    public TrackingListForAgendaQuery() {
        super();
    }

    @Override
    public void extendFrom(StringBuffer from) {
        super.extendFrom(from);

        // This is an inner join, so only trackings whose assoc_type is 16 and whose assoc_id
        // matches an agenda row can appear.
        from.append("inner join agenda on agenda.id = tracking.assoc_id and tracking.assoc_type = ").append(16).append(" ");

        this.mTeamingSecondaryAccessQueryHelper.extendFrom(from);
    }

    @Override
    public void extendWhere(StringBuffer where) {
        super.extendWhere(where);

        this.mTeamingSecondaryAccessQueryHelper.extendWhere(where);
    }

    @Override
    public void create(Cursor c, TrackingDetail bean) {
        super.create(c, bean);
        bean.setRelateType(TrackingDetail.RelateType.Agenda);
        bean.setTrackingStyle(TrackingDetail.TrackingStyle.Agenda);

        bean.setRelateName(c.getString(c.getColumnIndexOrThrow("agenda_content")));
        // The relate id comes from the agenda's _id column, not from the id column used in the
        // join.
        bean.setRelateId(c.getInt(c.getColumnIndexOrThrow("agenda_id")));
    }

    @Override
    public String getPath() {
        return PATH;
    }

    public static List<TrackingDetail> queryAgendaTrackings(Context context, TrackingQueryCriteria criteria) {
        return query(context, URI, criteria.buildSelection(), null, new TrackingListForAgendaQuery());
    }

    public static int queryAgendaTrackingCount(Context context, TrackingQueryCriteria criteria) {
        return queryCount(context, URI, criteria.buildSelection(null), null);
    }

    public static int queryAgendaTrackingUnreadCount(Context context, TrackingQueryCriteria criteria) {
        // Uses the same criteria as the list, with an extra read = 0 condition passed to
        // buildSelection.
        return queryCount(context, URI, criteria.buildSelection("read = 0"), null);
    }


}
