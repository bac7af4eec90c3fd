/*
 * Maps the Order entity to the local orders table and back. It names the table's columns, builds
 * the CREATE TABLE statement, turns an entity into ContentValues for writing, and turns a cursor
 * row back into an entity. In both directions the shared fields are handled first by base-class
 * helpers, and the order-specific fields are added after them. The single INSTANCE is the object
 * other code passes around, for example in OrderConfig.
 */
package com.welsara.modules.order.data.columns;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.order.data.entity.Order;

public class OrderColumns extends ColumnsType<Order> {

    public static final String TABLE_NAME = "orders";
    /**
     * The URI and the MIME type are both derived from the table name, so renaming the table
     * changes both.
     */
    public static final Uri CONTENT_URI = ColumnsType.createUri(TABLE_NAME);
    public static final String CONTENT_TYPE = ColumnsType.createUriType(TABLE_NAME);

    /**
     * Declared below CONTENT_URI and CONTENT_TYPE, so both are already set when this instance is
     * built. Static fields are initialized in textual order.
     */
    public static final OrderColumns INSTANCE = new OrderColumns();

    public static final String COLUMN_NO = "no";
    public static final String COLUMN_CUSTOMER_ID = "customer_id";
    public static final String COLUMN_DEAL_ID = "deal_id";
    public static final String COLUMN_SOURCE = "source";
    public static final String COLUMN_AMOUNT = "amount";
    public static final String COLUMN_COMMISSION_RATIO = "commission_ratio";
    public static final String COLUMN_COMMISSION_AMOUNT = "commission_amount";
    public static final String COLUMN_REMARKS = "remarks";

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
        // The order-specific columns sit between the base start and end fragments, and each of
        // them, the last included, ends with a comma. Money values and the commission ratio are
        // stored as double, and ids as integer.
        return CREATE_TABLE_START(TABLE_NAME)
                + COLUMN_NO + " varchar(32),"
                + COLUMN_CUSTOMER_ID + " integer,"
                + COLUMN_DEAL_ID + " integer,"
                + COLUMN_SOURCE + " varchar(32),"
                + COLUMN_AMOUNT + " double,"
                + COLUMN_COMMISSION_RATIO + " double,"
                + COLUMN_COMMISSION_AMOUNT + " double,"
                + COLUMN_REMARKS + " text,"
                + END(true);
    }

    @Override
    public ContentValues createContentValues(Order entity) {
        ContentValues values = new ContentValues();
        // The base fills the shared fields first, then the order fields are added; a later put
        // with the same key would overwrite an earlier one.
        createContentValues(values, entity);
        values.put(COLUMN_NO, entity.getNo());
        values.put(COLUMN_CUSTOMER_ID, entity.getCustomerId());
        values.put(COLUMN_DEAL_ID, entity.getDealId());
        values.put(COLUMN_SOURCE, entity.getSource());
        values.put(COLUMN_AMOUNT, entity.getAmount());
        values.put(COLUMN_COMMISSION_RATIO, entity.getCommissionRatio());
        values.put(COLUMN_COMMISSION_AMOUNT, entity.getCommissionAmount());
        values.put(COLUMN_REMARKS, entity.getRemarks());
        return values;
    }

    @Override
    public Order create(Cursor cursor) {
        return create(cursor, null);
    }

    @Override
    public Order create(Cursor cursor, Order reuseEntity) {
        // Passing an existing entity lets a caller reuse one object across rows; with null, a new
        // Order is made.
        if (reuseEntity == null) {
            reuseEntity = new Order();
        }
        createEntityFromCursor(cursor, reuseEntity);
        // getColumnIndexOrThrow fails with IllegalArgumentException if the cursor's projection
        // lacks a column, so queries feeding this method must select every order column.
        reuseEntity.setNo(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NO)));
        reuseEntity.setCustomerId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CUSTOMER_ID)));
        reuseEntity.setDealId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_DEAL_ID)));
        reuseEntity.setSource(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SOURCE)));
        reuseEntity.setAmount(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_AMOUNT)));
        reuseEntity.setCommissionRatio(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_COMMISSION_RATIO)));
        reuseEntity.setCommissionAmount(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_COMMISSION_AMOUNT)));
        reuseEntity.setRemarks(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_REMARKS)));
        return reuseEntity;
    }

    @Override
    public String getTable() {
        return TABLE_NAME;
    }
}
