/*
 * Event query for customer data: queryEvents limits the selection to rows with the "event" mime
 * type and maps each cursor row through the create method of the query that is passed in.
 */
package com.welsara.modules.customer.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.provider.ProviderQuery;
import com.welsara.modules.customer.data.columns.data.EventColumns;
import com.welsara.modules.customer.data.entity.data.EventEntity;

import java.util.List;

public class CustomerEventBaseQuery extends CustomerDataBaseQuery<EventEntity> {

    public CustomerEventBaseQuery() {
        super(EventColumns.INSTANCE);
    }

    public static List<EventEntity> queryEvents(Context context, Uri uri, String selection, String[] selectionArgs, String sortOrder, final CustomerEventBaseQuery query) {
        String mimetypeWhere = String.format("%s = '%s'", "mimetype", "event");
        // A null selection becomes just the mimetype filter; otherwise the two are joined with
        // "and", e.g. "customer_id = 3" becomes "mimetype = 'event' and customer_id = 3".
        if (selection != null) {
            selection = mimetypeWhere + " and " + selection;
        } else {
            selection = mimetypeWhere;
        }

        return query(context, uri, selection, selectionArgs, sortOrder, new ProviderQuery.QueryMapper<EventEntity>() {

            @Override
            public EventEntity createInstance() {
                return new EventEntity();
            }

            @Override
            public void create(Cursor cursor, EventEntity entity) {
                // The query argument is used only here, once per row, so it must be non-null
                // whenever any row is returned.
                query.create(cursor, entity);
            }
        });
    }
}
