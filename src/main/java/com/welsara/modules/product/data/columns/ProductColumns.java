/*
 * Maps Product entities to and from the "product" table. It supplies the table's create SQL,
 * content URI and MIME type, builds ContentValues for writes and fills a Product from a Cursor
 * row. Both conversions first hand common fields to the base class and then handle the eight
 * product columns, so the column constants must stay in step across getCreateTableSql,
 * createContentValues and create.
 */
package com.welsara.modules.product.data.columns;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.product.data.entity.Product;

public class ProductColumns extends ColumnsType<Product> {

    public static final String TABLE_NAME = "product";

    public static final String COLUMN_NO = "no";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_SPEC = "spec";
    public static final String COLUMN_UNIT = "unit";
    public static final String COLUMN_PRICE = "price";
    public static final String COLUMN_REMARKS = "remarks";
    public static final String COLUMN_STATUS = "status";

    /**
     * The URI and MIME type are derived once from the table name and returned by getContentUri and
     * getType.
     */
    public static final Uri CONTENT_URI = createUri(TABLE_NAME);
    public static final String CONTENT_TYPE = createUriType(TABLE_NAME);

    /**
     * Shared instance used when configuring the table and sync; static fields initialise in
     * textual order, so the URI and type above are already set when it is built.
     */
    public static final ProductColumns INSTANCE = new ProductColumns();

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
        // Product columns sit between the base class's start and end fragments; price is stored as
        // double, status as integer and the rest as varchar or text.
        return CREATE_TABLE_START(TABLE_NAME) +
                COLUMN_NO                       + " varchar(32)," +
                COLUMN_NAME                     + " varchar(32)," +
                COLUMN_DESCRIPTION              + " text,"        +
                COLUMN_SPEC                     + " varchar(32)," +
                COLUMN_UNIT                     + " varchar(32)," +
                COLUMN_PRICE                    + " double,"      +
                COLUMN_REMARKS                  + " text,"        +
                COLUMN_STATUS                   + " integer,"     +
                END(true);
    }

    @Override
    public ContentValues createContentValues(Product entity) {
        ContentValues values = new ContentValues();
        // Base fields go in first, then the product columns under the same names that create reads
        // back.
        createContentValues(values, entity);
        values.put(COLUMN_NO, entity.getNo());
        values.put(COLUMN_NAME, entity.getName());
        values.put(COLUMN_DESCRIPTION, entity.getDescription());
        values.put(COLUMN_SPEC, entity.getSpec());
        values.put(COLUMN_UNIT, entity.getUnit());
        values.put(COLUMN_PRICE, entity.getPrice());
        values.put(COLUMN_REMARKS, entity.getRemarks());
        values.put(COLUMN_STATUS, entity.getStatus());
        return values;
    }

    @Override
    public Product create(Cursor cursor) {
        return create(cursor, null);
    }

    @Override
    public Product create(Cursor cursor, Product entity) {
        // A passed entity is refilled in place; null allocates a new Product, which create(Cursor)
        // relies on.
        if (entity == null) {
            entity = new Product();
        }

        createEntityFromCursor(cursor, entity);

        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor's projection lacks a
        // column, so queries must select all of them.
        entity.setNo(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NO)));
        entity.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME)));
        entity.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DESCRIPTION)));
        entity.setSpec(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SPEC)));
        entity.setUnit(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_UNIT)));
        entity.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_PRICE)));
        entity.setRemarks(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_REMARKS)));
        entity.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_STATUS)));
        return entity;
    }

    @Override
    public String getTable() {
        return TABLE_NAME;
    }
}
