/*
 * Maps OrderTracking entities to the order_tracking table and back. It covers the table SQL,
 * entity-to-ContentValues and cursor-to-entity conversion, with the shared fields delegated to the
 * base class. Each row points to its order through order_id.
 */
package com.welsara.modules.order.data.columns;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.order.data.entity.OrderTracking;

public class OrderTrackingColumns extends ColumnsType<OrderTracking> {

    public static final String TABLE_NAME = "order_tracking";
    public static final Uri CONTENT_URI = ColumnsType.createUri(TABLE_NAME);
    public static final String CONTENT_TYPE = ColumnsType.createUriType(TABLE_NAME);

    /**
     * Placed after the URI and type constants so both are set when this instance is built.
     */
    public static final OrderTrackingColumns INSTANCE = new OrderTrackingColumns();

    public static final String COLUMN_ORDER_ID = "order_id";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_TRACKING_TIME = "tracking_time";

    @Override
    public String getType() {
        return CONTENT_TYPE;
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public String getCreateTableSql() {
        // tracking_time is declared integer, but create() reads it with getLong, so SQLite's
        // 64-bit integer storage holds the full value.
        return CREATE_TABLE_START(TABLE_NAME)
                + COLUMN_ORDER_ID + " integer,"
                + COLUMN_CONTENT + " text,"
                + COLUMN_TRACKING_TIME + " integer,"
                + END(true);
    }

    @Override
    public ContentValues createContentValues(OrderTracking entity) {
        ContentValues values = new ContentValues();
        // The base fills the shared fields before the three tracking columns are added.
        createContentValues(values, entity);
        values.put(COLUMN_ORDER_ID, entity.getOrderId());
        values.put(COLUMN_CONTENT, entity.getContent());
        values.put(COLUMN_TRACKING_TIME, entity.getTrackingTime());
        return values;
    }

    @Override
    public OrderTracking create(Cursor cursor) {
        return create(cursor, null);
    }

    @Override
    public OrderTracking create(Cursor cursor, OrderTracking reuseEntity) {
        // A null reuseEntity gives a new OrderTracking; otherwise the passed object is overwritten
        // and returned.
        if (reuseEntity == null) {
            reuseEntity = new OrderTracking();
        }
        createEntityFromCursor(cursor, reuseEntity);
        reuseEntity.setOrderId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ORDER_ID)));
        reuseEntity.setContent(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CONTENT)));
        // A projection without any of these columns makes getColumnIndexOrThrow throw.
        reuseEntity.setTrackingTime(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_TRACKING_TIME)));
        return reuseEntity;
    }

    @Override
    public String getTable() {
        return TABLE_NAME;
    }

}
