/*
 * Base for the tracking provider queries: it binds the query template to the tracking columns and
 * gives subclasses a shared way to build sub-URIs and to run a query into Tracking objects.
 */
package com.welsara.modules.tracking.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.provider.ProviderQuery;
import com.welsara.base.provider.ProviderQueryTemplateBase;
import com.welsara.modules.tracking.data.columns.TrackingColumns;
import com.welsara.modules.tracking.data.entity.Tracking;

import java.util.List;

public class TrackingBaseQuery extends ProviderQueryTemplateBase<Tracking> {

    /**
     * Appends a path segment to the tracking content URI; each subclass pairs the result with its
     * getPath value.
     */
    protected static Uri buildUri(String path) {
        return Uri.withAppendedPath(TrackingColumns.CONTENT_URI, path);
    }

    public TrackingBaseQuery() {
        super(TrackingColumns.INSTANCE);
    }

    /**
     * The mapper creates plain Tracking objects and lets the passed query fill them, so that
     * query's create override decides which extra columns are read.
     */
    public static List<Tracking> queryTrackings(Context context, Uri uri, String selection, String[] selectArgs,
                                                String orderBy, final TrackingBaseQuery query) {
        return query(context, uri, selection, selectArgs, orderBy, new QueryMapper<Tracking>() {
            @Override
            public Tracking createInstance() {
                return new Tracking();
            }

            @Override
            public void create(Cursor cursor, Tracking tracking) {
                query.create(cursor, tracking);
            }
        });
    }
}
