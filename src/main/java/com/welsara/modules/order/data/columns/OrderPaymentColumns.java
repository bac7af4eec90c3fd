/*
 * Maps OrderPayment entities to the local order_payment table and back. It lists the columns,
 * builds the create-table SQL, writes an entity into ContentValues, and reads a cursor row back
 * into an entity, with the base class handling the shared fields on each path. Rows point to their
 * order through order_id, the column OrderConfig uses to link payments to orders. INSTANCE is the
 * shared object used for registration and sync.
 */
package com.welsara.modules.order.data.columns;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.order.data.entity.OrderPayment;

public class OrderPaymentColumns extends ColumnsType<OrderPayment> {

    public static final String TABLE_NAME = "order_payment";
    public static final Uri CONTENT_URI = ColumnsType.createUri(TABLE_NAME);
    public static final String CONTENT_TYPE = ColumnsType.createUriType(TABLE_NAME);

    /**
     * Kept below the URI and type constants so they are set before this instance is created.
     */
    public static final OrderPaymentColumns INSTANCE = new OrderPaymentColumns();

    public static final String COLUMN_ORDER_ID = "order_id";
    public static final String COLUMN_RATIO = "ratio";
    public static final String COLUMN_AMOUNT = "amount";
    public static final String COLUMN_PAYMENT_DATE = "payment_date";
    public static final String COLUMN_REMARKS = "remarks";
    public static final String COLUMN_CONFIRM_AMOUNT = "confirm_amount";
    public static final String COLUMN_CONFIRM_TIME = "confirm_time";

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
        // Payment and confirm times are declared as long, and amounts and ratio as double; every
        // column entry ends with a comma before the base end fragment.
        return CREATE_TABLE_START(TABLE_NAME)
                + COLUMN_ORDER_ID + " integer,"
                + COLUMN_RATIO + " double,"
                + COLUMN_AMOUNT + " double,"
                + COLUMN_PAYMENT_DATE + " long,"
                + COLUMN_REMARKS + " text,"
                + COLUMN_CONFIRM_AMOUNT + " double,"
                + COLUMN_CONFIRM_TIME + " long,"
                + END(true);
    }

    @Override
    public ContentValues createContentValues(OrderPayment entity) {
        ContentValues values = new ContentValues();
        // The shared fields go in first, then the payment-specific ones, keyed by the same column
        // names that create() reads.
        createContentValues(values, entity);
        values.put(COLUMN_ORDER_ID, entity.getOrderId());
        values.put(COLUMN_RATIO, entity.getRatio());
        values.put(COLUMN_AMOUNT, entity.getAmount());
        values.put(COLUMN_PAYMENT_DATE, entity.getPaymentDate());
        values.put(COLUMN_REMARKS, entity.getRemarks());
        values.put(COLUMN_CONFIRM_AMOUNT, entity.getConfirmAmount());
        values.put(COLUMN_CONFIRM_TIME, entity.getConfirmTime());
        return values;
    }

    @Override
    public OrderPayment create(Cursor cursor) {
        return create(cursor, null);
    }

    @Override
    public OrderPayment create(Cursor cursor, OrderPayment reuseEntity) {
        // With null, a new entity is allocated; otherwise the given one is overwritten field by
        // field.
        if (reuseEntity == null) {
            reuseEntity = new OrderPayment();
        }
        createEntityFromCursor(cursor, reuseEntity);
        reuseEntity.setOrderId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ORDER_ID)));
        reuseEntity.setRatio(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_RATIO)));
        reuseEntity.setAmount(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_AMOUNT)));
        // The two time columns are read with getLong, matching the long values written by
        // createContentValues.
        reuseEntity.setPaymentDate(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_PAYMENT_DATE)));
        reuseEntity.setRemarks(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_REMARKS)));
        reuseEntity.setConfirmAmount(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_CONFIRM_AMOUNT)));
        // Every column read here must be in the cursor's projection, or getColumnIndexOrThrow
        // throws.
        reuseEntity.setConfirmTime(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_CONFIRM_TIME)));
        return reuseEntity;
    }

    @Override
    public String getTable() {
        return TABLE_NAME;
    }
}
