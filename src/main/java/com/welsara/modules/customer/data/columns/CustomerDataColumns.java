/*
 * Maps the untyped view of the customer_data table, with all ten data slots read and written as
 * plain strings. It reuses the base class's table name, schema and common-field helpers. It
 * exposes its own content URI, built from the sub name, which is also its identity. Because it
 * already works on CustomerData, its create(CustomerData) hands the input back unchanged.
 */
package com.welsara.modules.customer.data.columns;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.modules.customer.data.entity.CustomerData;

public class CustomerDataColumns extends BaseCustomerDataColumns<CustomerData> {

    /**
     * This sub name is the source of both this class's content URI and its identity via
     * getSubName.
     */
    public static final String TABLE_SUB_NAME = "data-rawdata";

    public static CustomerDataColumns INSTANCE = new CustomerDataColumns();

    /**
     * This hides the base CONTENT_URI. getContentUri returns this URI, while getTable still
     * reports customer_data.
     */
    public static final Uri CONTENT_URI = createUri(TABLE_SUB_NAME);

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    /**
     * mimetype and customer_id are put here and then put again by the base
     * createContentValues(values, entity) with the same getters. The second put replaces the first
     * with equal values.
     */
    @Override
    public ContentValues createContentValues(CustomerData entity) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_MIMETYPE, entity.getMimeType());
        values.put(COLUMN_CUSTOMER_ID, entity.getCustomerId());
        values.put(COLUMN_DATA1, entity.getData1());
        values.put(COLUMN_DATA2, entity.getData2());
        values.put(COLUMN_DATA3, entity.getData3());
        values.put(COLUMN_DATA4, entity.getData4());
        values.put(COLUMN_DATA5, entity.getData5());
        values.put(COLUMN_DATA6, entity.getData6());
        values.put(COLUMN_DATA7, entity.getData7());
        values.put(COLUMN_DATA8, entity.getData8());
        values.put(COLUMN_DATA9, entity.getData9());
        values.put(COLUMN_DATA10, entity.getData10());
        createContentValues(values, entity);
        return values;
    }

    @Override
    public CustomerData create(Cursor cursor) {
        return create(cursor, null);
    }

    /**
     * Reuses the given entity, or makes a new one when it is null. It reads the common columns,
     * then mimetype and customer_id again, then every data slot as a string. A missing column
     * throws IllegalArgumentException.
     */
    @Override
    public CustomerData create(Cursor cursor, CustomerData entity) {
        if (entity == null) {
            entity = new CustomerData();
        }
        createEntityFromCursor(cursor, entity);

        entity.setMimeType(cursor.getString(
                cursor.getColumnIndexOrThrow(COLUMN_MIMETYPE)));

        entity.setCustomerId(cursor.getInt(
                cursor.getColumnIndexOrThrow(COLUMN_CUSTOMER_ID)));

        entity.setData1(cursor.getString(
                cursor.getColumnIndexOrThrow(COLUMN_DATA1)));

        entity.setData2(cursor.getString(
                cursor.getColumnIndexOrThrow(COLUMN_DATA2)));

        entity.setData3(cursor.getString(
                cursor.getColumnIndexOrThrow(COLUMN_DATA3)));

        entity.setData4(cursor.getString(
                cursor.getColumnIndexOrThrow(COLUMN_DATA4)));

        entity.setData5(cursor.getString(
                cursor.getColumnIndexOrThrow(COLUMN_DATA5)));

        entity.setData6(cursor.getString(
                cursor.getColumnIndexOrThrow(COLUMN_DATA6)));

        entity.setData7(cursor.getString(
                cursor.getColumnIndexOrThrow(COLUMN_DATA7)));

        entity.setData8(cursor.getString(
                cursor.getColumnIndexOrThrow(COLUMN_DATA8)));

        entity.setData9(cursor.getString(
                cursor.getColumnIndexOrThrow(COLUMN_DATA9)));

        entity.setData10(cursor.getString(
                cursor.getColumnIndexOrThrow(COLUMN_DATA10)));

        return entity;
    }

    /**
     * Returns the same instance with no copy, because the input already has the type this mapper
     * produces.
     */
    @Override
    public CustomerData create(CustomerData data) {
        return data;
    }

    @Override
    protected String getSubName() {
        return TABLE_SUB_NAME;
    }

    /**
     * A null mime type marks this mapper as covering rows of any kind rather than one kind.
     */
    @Override
    public String getMimeType() {
        return null;
    }
}
