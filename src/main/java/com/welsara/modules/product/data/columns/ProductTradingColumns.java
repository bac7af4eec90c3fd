/*
 * Maps ProductTrading entities to and from the "product_trading" table; each entity carries a
 * product id, price, quantity, discount, deduction, total and an assoc id and type. Like the
 * product mapping, it gives the create SQL, URI, MIME type, ContentValues for writes and Cursor
 * reads, with base fields handled by the superclass before the trading columns.
 */
package com.welsara.modules.product.data.columns;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.product.data.entity.ProductTrading;

/**
 * Implementing BaseColumns adds the platform's _ID and _COUNT constants to this type.
 */
public class ProductTradingColumns extends ColumnsType<ProductTrading> implements BaseColumns {

    public static final String TABLE_NAME = "product_trading";

    /**
     * Holds the id of the traded product, the column that the product association in the module
     * config links on.
     */
    public static final String COLUMN_PRODUCT_ID = "product_id";
    public static final String COLUMN_PRICE = "price";
    public static final String COLUMN_QUANTITY = "quantity";
    public static final String COLUMN_DISCOUNT = "discount";
    public static final String COLUMN_DEDUCT_PRICE = "deduct_price";
    public static final String COLUMN_TOTAL_PRICE = "total_price";
    public static final String COLUMN_ASSOC_ID = "assoc_id";
    public static final String COLUMN_ASSOC_TYPE = "assoc_type";

    public static final Uri CONTENT_URI = createUri(TABLE_NAME);
    public static final String CONTENT_TYPE = createUriType(TABLE_NAME);

    /**
     * Singleton used for table config and sync registration; it is declared after the URI fields,
     * so they are set when it is built.
     */
    public static final ProductTradingColumns INSTANCE = new ProductTradingColumns();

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
        // Quantity, assoc id and assoc type are integer columns; price, discount, deduction and
        // total are double; product_id is declared text.
        return CREATE_TABLE_START(TABLE_NAME)   +
                COLUMN_PRODUCT_ID                       + " text,"      +
                COLUMN_PRICE                            + " double,"    +
                COLUMN_QUANTITY                         + " integer,"   +
                COLUMN_DISCOUNT                         + " double,"    +
                COLUMN_DEDUCT_PRICE                     + " double,"    +
                COLUMN_TOTAL_PRICE                      + " double,"    +
                COLUMN_ASSOC_ID                         + " integer,"   +
                COLUMN_ASSOC_TYPE                       + " integer,"   +
                END(true);
    }

    @Override
    public ContentValues createContentValues(ProductTrading entity) {
        ContentValues values = new ContentValues();
        // Base fields go first, then the eight trading columns under the names create reads.
        createContentValues(values, entity);
        values.put(COLUMN_PRODUCT_ID, entity.getProductId());
        values.put(COLUMN_PRICE, entity.getPrice());
        values.put(COLUMN_QUANTITY, entity.getQuantity());
        values.put(COLUMN_DISCOUNT, entity.getDiscount());
        values.put(COLUMN_DEDUCT_PRICE, entity.getDeductPrice());
        values.put(COLUMN_TOTAL_PRICE, entity.getTotalPrice());
        values.put(COLUMN_ASSOC_ID, entity.getAssocId());
        values.put(COLUMN_ASSOC_TYPE, entity.getAssocType());
        return values;
    }

    @Override
    public ProductTrading create(Cursor cursor) {
        return create(cursor, null);
    }

    @Override
    public ProductTrading create(Cursor cursor, ProductTrading entity) {
        // Null creates a new ProductTrading; otherwise the given one is overwritten field by
        // field.
        if (entity == null) {
            entity = new ProductTrading();
        }

        createEntityFromCursor(cursor, entity);

        // product_id is read with getInt, and assoc id and type as ints; any missing column makes
        // getColumnIndexOrThrow throw IllegalArgumentException.
        entity.setProductId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_PRODUCT_ID)));
        entity.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_PRICE)));
        entity.setQuantity(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_QUANTITY)));
        entity.setDiscount(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_DISCOUNT)));
        entity.setDeductPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_DEDUCT_PRICE)));
        entity.setTotalPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_TOTAL_PRICE)));
        entity.setAssocId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ASSOC_ID)));
        entity.setAssocType(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ASSOC_TYPE)));
        return entity;
    }

    @Override
    public String getTable() {
        return TABLE_NAME;
    }
}
