/*
 * Queries trackings under the customer_tracking path with two extra columns, the raw creation time
 * and its local-time year, and builds a year-grouped timeline for one associated object.
 * customerTrackingQuery reads the tracking rows newest first and buckets them by year. It then
 * merges in the year buckets that the call and message queries return, so one year's group can
 * hold all three kinds of entry. Each group keeps the creation time of the entry that opened it.
 */
package com.welsara.modules.tracking.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.provider.ProviderQuery;
import com.welsara.base.provider.ProviderQueryTemplateBase;
import com.welsara.base.util.Logger;
import com.welsara.modules.contacts.provider.CallQuery;
import com.welsara.modules.contacts.provider.MessageQuery;
import com.welsara.modules.tracking.data.columns.TrackingColumns;
import com.welsara.modules.tracking.data.entity.Tracking;
import com.welsara.modules.tracking.ui.adapter.CustomerGroupTracking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerTrackingQuery extends ProviderQueryTemplateBase<Tracking> {

    /**
     * Combined with the tracking content URI to form URI, and returned by getPath.
     */
    private static final String PATH = "customer_tracking";

    public static Uri URI = buildUri(PATH);


    public CustomerTrackingQuery() {
        super(TrackingColumns.INSTANCE);
    }

    @Override
    public void extendSelect(StringBuffer sb) {
        super.extendSelect(sb);
        // create_at holds milliseconds, so it is divided by 1000 before strftime reads it as
        // unixepoch seconds. localtime makes the year follow the device time zone, and the alias
        // yearTime becomes the grouping key.
        sb.append(", create_at as createTimeMillis,")
                .append("strftime('%Y',create_at/1000, 'unixepoch', 'localtime') as yearTime ");
    }

    @Override
    public void extendFrom(StringBuffer from) {
        super.extendFrom(from);
    }

    @Override
    public void create(Cursor c, Tracking bean) {
        super.create(c, bean);
        // getColumnIndexOrThrow throws if the cursor has no yearTime column, so this create only
        // works on cursors that carry this query's extra select.
        Logger.d("=========", c.getString(c.getColumnIndexOrThrow("yearTime")));
    }

    protected static Uri buildUri(String path) {
        return Uri.withAppendedPath(TrackingColumns.CONTENT_URI, path);
    }

    /**
     * Returns every row under URI, unfiltered and in the provider's order, and fills each one
     * through this instance's create.
     */
    public static List<Tracking> query(Context context) {
        final CustomerTrackingQuery query = new CustomerTrackingQuery();
        return query(context, URI,
                null, null, null, new QueryMapper<Tracking>() {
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

    /**
     * Groups the trackings, calls and messages of an associated object by year.
     */
    public static List<CustomerGroupTracking> customerTrackingQuery(Context context, int assocType, int assocId) {
        // Newest first matters: the first row of a year creates that year's group, so the group's
        // timeDateMillis is the latest tracking of that year.
        Cursor cursor = context.getContentResolver().query(URI, null,
                "assoc_type = ? and assoc_id = ?",
                new String[]{String.valueOf(assocType), String.valueOf(assocId)},
                "create_at desc");

        List<CustomerGroupTracking> rst = new ArrayList<CustomerGroupTracking>();

        Map<String, CustomerGroupTracking> groupTrackingMap = new HashMap<String, CustomerGroupTracking>();
        // A null cursor only skips the trackings; calls and messages are still merged below.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String timeYear = cursor.getString(cursor.getColumnIndexOrThrow("yearTime"));
                    Long timeDateMillis = cursor.getLong(cursor.getColumnIndexOrThrow("createTimeMillis"));
                    Tracking tracking = TrackingColumns.INSTANCE.create(cursor, new Tracking());
                    if (groupTrackingMap.containsKey(timeYear)) {
                        CustomerGroupTracking groupTracking;
                        groupTracking = groupTrackingMap.get(timeYear);
                        groupTracking.getChildList().add(tracking);
                    } else {
                        CustomerGroupTracking groupTracking = new CustomerGroupTracking();
                        groupTracking.setGroupTitle(timeYear);
                        groupTracking.timeDateMillis = timeDateMillis;
                        List<Tracking> list = new ArrayList<Tracking>();
                        list.add(tracking);
                        groupTracking.setChildList(list);

                        groupTrackingMap.put(timeYear, groupTracking);
                    }
                }
            } finally {
                // Closes the cursor even if mapping a row throws.
                cursor.close();
            }
        }
        // Calls are looked up by assocId alone. In a year that already has a group, the calls are
        // appended after that year's trackings. A year with no trackings gets a new group that
        // takes the call group's time and child list.
        for (Map.Entry<String, CustomerGroupTracking> entry : CallQuery.queryCallsToTracking(context, assocId)
                .entrySet()) {
            if (groupTrackingMap.containsKey(entry.getKey())) {
                CustomerGroupTracking groupTracking;
                groupTracking = groupTrackingMap.get(entry.getKey());
                groupTracking.getChildList().addAll(entry.getValue().getChildList());
            } else {
                CustomerGroupTracking groupTracking = new CustomerGroupTracking();
                groupTracking.setGroupTitle(entry.getKey());
                groupTracking.timeDateMillis = entry.getValue().timeDateMillis;
                groupTracking.setChildList(entry.getValue().getChildList());

                groupTrackingMap.put(entry.getKey(), groupTracking);
            }
        }
        // Messages merge the same way, so in a shared year they come after the trackings and the
        // calls.
        for (Map.Entry<String, CustomerGroupTracking> entry : MessageQuery.queryCallsToTracking(context, assocId)
                .entrySet()) {
            if (groupTrackingMap.containsKey(entry.getKey())) {
                CustomerGroupTracking groupTracking;
                groupTracking = groupTrackingMap.get(entry.getKey());
                groupTracking.getChildList().addAll(entry.getValue().getChildList());
            } else {
                CustomerGroupTracking groupTracking = new CustomerGroupTracking();
                groupTracking.setGroupTitle(entry.getKey());
                groupTracking.timeDateMillis = entry.getValue().timeDateMillis;
                groupTracking.setChildList(entry.getValue().getChildList());

                groupTrackingMap.put(entry.getKey(), groupTracking);
            }
        }
        // Groups come out in HashMap iteration order, not sorted by year.
        for (Map.Entry<String, CustomerGroupTracking> entry : groupTrackingMap.entrySet()) {
            rst.add(entry.getValue());
        }
        return rst;
    }


    @Override
    public String getPath() {
        return PATH;
    }
}
