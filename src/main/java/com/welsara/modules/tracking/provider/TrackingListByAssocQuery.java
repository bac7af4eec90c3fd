/*
 * Lists the trackings of one associated object under the innerlist path, reusing the user join and
 * user mapping inherited from the list query.
 */
package com.welsara.modules.tracking.provider;

import android.content.Context;
import android.net.Uri;

import com.welsara.modules.tracking.data.entity.Tracking;

import java.util.List;

public class TrackingListByAssocQuery extends TrackingListQuery {

    private static final String PATH = "innerlist";

    public static Uri URI = buildUri(PATH);

    public TrackingListByAssocQuery() {
        super();
    }

    @Override
    public void extendWhere(StringBuffer where) {
        super.extendWhere(where);
    }

    @Override
    public String getPath() {
        return PATH;
    }

    /**
     * Both ids are bound as string arguments; orderBy is null, so the provider decides the row
     * order.
     */
    public static List<Tracking> queryTrackings(Context context, int assocType, int assocId) {
        return TrackingListByAssocQuery.queryTrackings(context, URI, "assoc_type = ? and assoc_id = ?",
                new String[]{String.valueOf(assocType), String.valueOf(assocId)}, null, new TrackingListByAssocQuery());
    }
}
