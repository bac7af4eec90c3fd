/*
 * Common parent for the per-object list queries that return TrackingDetail instead of Tracking; it
 * adds a typed create hook and a query helper that creates detail instances.
 */
package com.welsara.modules.tracking.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.provider.ProviderQuery;
import com.welsara.modules.tracking.data.model.TrackingDetail;

import java.util.List;

public class TrackingListByAssocTypeQuery extends TrackingListQuery {

    public TrackingListByAssocTypeQuery() {

    }

    /**
     * An overload, not an override: the inherited create fills the base and user columns, and
     * subclasses override this version to add their own fields.
     */
    public void create(Cursor c, TrackingDetail bean) {
        super.create(c, bean);
    }

    public static List<TrackingDetail> query(Context context, Uri uri, String selection, String[] selectionArgs, final TrackingListByAssocTypeQuery query) {
        return query(context,
                uri,
                selection,
                selectionArgs,
                new QueryMapper<TrackingDetail>() {
                    @Override
                    public TrackingDetail createInstance() {
                        return new TrackingDetail();
                    }

                    @Override
                    public void create(Cursor cursor, TrackingDetail tracking) {
                        // tracking is typed as TrackingDetail, so this call reaches the overload
                        // above or a subclass override of it.
                        query.create(cursor, tracking);
                    }
                });
    }

}
