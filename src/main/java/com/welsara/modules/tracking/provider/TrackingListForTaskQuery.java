/*
 * Lists trackings attached to tasks as TrackingDetail and adds the task's id and content to each
 * row. It joins the tasks table onto the tracking list query, appends a teaming access helper's
 * join and filter, and tags each row as Task. Static methods give the list, the total count and
 * the unread count for one criteria object.
 */
package com.welsara.modules.tracking.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.common.Type;
import com.welsara.modules.collaboration.provider.teaming.TeamingSecondaryAccessQueryHelper;
import com.welsara.modules.tracking.data.model.TrackingDetail;

import java.util.List;

public class TrackingListForTaskQuery extends TrackingListByAssocTypeQuery {

    private static final String PATH = "task";

    public static Uri URI = buildUri(PATH);


    /**
     * Configured with the tasks table and task_link; like the agenda query, it uses the access
     * variant of the where clause.
     */
    private TeamingSecondaryAccessQueryHelper mTeamingSecondaryAccessQueryHelper = new TeamingSecondaryAccessQueryHelper(
            "tasks",
            Type.TASK, // task object type
            "task_link",
            "task_id"
    );

    @Override
    public void extendSelect(StringBuffer sb) {
        super.extendSelect(sb);

        sb.append(", tasks.").append("_id").append(" task_id");
        sb.append(", tasks.").append("content").append(" task_content ");
    }


    public TrackingListForTaskQuery() {
        super();
    }

    @Override
    public void extendFrom(StringBuffer from) {
        super.extendFrom(from);

        // An inner join limited to assoc_type 15, so trackings without a matching tasks row are
        // left out.
        from.append("inner join tasks on tasks.id = tracking.assoc_id and tracking.assoc_type = ").append(15).append(" ");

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
        bean.setRelateType(TrackingDetail.RelateType.Task);
        bean.setTrackingStyle(TrackingDetail.TrackingStyle.Task);

        bean.setRelateName(c.getString(c.getColumnIndexOrThrow("task_content")));
        // The relate id is read from tasks._id, while the join matches on tasks.id.
        bean.setRelateId(c.getInt(c.getColumnIndexOrThrow("task_id")));
    }

    @Override
    public String getPath() {
        return PATH;
    }

    public static List<TrackingDetail> queryTaskTrackings(Context context, TrackingQueryCriteria criteria) {
        return query(context, URI, criteria.buildSelection(), null, new TrackingListForTaskQuery());
    }

    public static int queryTaskTrackingCount(Context context, TrackingQueryCriteria criteria) {
        return queryCount(context, URI, criteria.buildSelection(null), null);
    }

    public static int queryTaskTrackingUnreadCount(Context context, TrackingQueryCriteria criteria) {
        // The unread count differs from the total count only by the extra read = 0 condition.
        return queryCount(context, URI, criteria.buildSelection("read = 0"), null);
    }

}
