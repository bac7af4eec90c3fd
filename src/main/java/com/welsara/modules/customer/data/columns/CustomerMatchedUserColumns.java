/*
 * Maps CustomerMatchedUser entities to and from the customer_matched_user table. Each row holds a
 * customer_id, a user_id and an integer match_by. Its create and createContentValues follow the
 * same fill-common-then-specific pattern as the other mappers. It differs from the other tables
 * here in two ways: its schema ends without a trailing comma and calls END(false), and it reports
 * sync as disabled.
 */
package com.welsara.modules.customer.data.columns;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.customer.data.entity.CustomerMatchedUser;

public class CustomerMatchedUserColumns extends ColumnsType<CustomerMatchedUser> implements BaseColumns {
    /**
     * 表名
     */
    public static final String TABLE_NAME = "customer_matched_user";

    public static final Uri CONTENT_URI = createUri(TABLE_NAME);

    public static final String CONTENT_TYPE = createUriType(TABLE_NAME);

    public static final CustomerMatchedUserColumns INSTANCE = new CustomerMatchedUserColumns();

    public static final String COLUMN_CUSTOMER_ID = "customer_id";
    public static final String COLUMN_USER_ID = "user_id";
    public static final String COLUMN_MATCH_BY = "match_by";

    /**
     * match_by is the only column in this document written without a trailing comma. It is paired
     * with END(false), whereas every table that ends its list with a comma passes true.
     */
    @Override
    public String getCreateTableSql() {
        StringBuilder sql = new StringBuilder();
        sql.append(CREATE_TABLE_START(TABLE_NAME));
        sql.append(COLUMN_CUSTOMER_ID).append(" integer").append(",");
        sql.append(COLUMN_USER_ID).append(" integer").append(",");
        sql.append(COLUMN_MATCH_BY).append(" integer");
        sql.append(END(false));
        return sql.toString();
    }

    @Override
    public String getType() {
        return CONTENT_TYPE;
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public String getTable() {
        return TABLE_NAME;
    }

    @Override
    public CustomerMatchedUser create(Cursor cursor) {
        return create(cursor, null);
    }

    /**
     * Fills the given entity, or a new one when entity is null, with the common fields read before
     * the three ints. A missing column throws IllegalArgumentException.
     */
    @Override
    public CustomerMatchedUser create(Cursor cursor, CustomerMatchedUser entity) {
        if (entity == null) {
            entity = new CustomerMatchedUser();
        }

        createEntityFromCursor(cursor, entity);

        entity.setCustomerId(cursor.getInt(
                cursor.getColumnIndexOrThrow(COLUMN_CUSTOMER_ID)));

        entity.setUserId(cursor.getInt(
                cursor.getColumnIndexOrThrow(COLUMN_USER_ID)));

        entity.setMatchBy(cursor.getInt(
                cursor.getColumnIndexOrThrow(COLUMN_MATCH_BY)));

        return entity;
    }

    /**
     * Here the specific columns are put before the common ones, so a same-named key written by the
     * inherited helper would win.
     */
    @Override
    public ContentValues createContentValues(CustomerMatchedUser entity) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_CUSTOMER_ID, entity.getCustomerId());
        values.put(COLUMN_USER_ID, entity.getUserId());
        values.put(COLUMN_MATCH_BY, entity.getMatchBy());
        createContentValues(values, entity);
        return values;
    }


    /**
     * This is the only mapper in this document that returns false. The other five return true.
     */
    @Override
    public boolean isSyncEnabled() {
        return false;
    }
}
