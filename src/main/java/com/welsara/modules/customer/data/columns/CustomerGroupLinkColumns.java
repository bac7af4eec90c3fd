/*
 * Maps CustomerGroupLink entities to and from the customer_group_link table. Each row pairs a
 * group_id with a customer_id, so one customer can appear in several groups through several rows.
 * Writing fills the common columns first and then the two ids. Reading fills a new or reused
 * entity in the same order. The table takes part in sync.
 */
package com.welsara.modules.customer.data.columns;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.customer.data.entity.CustomerGroupLink;

public class CustomerGroupLinkColumns extends ColumnsType<CustomerGroupLink> implements BaseColumns {

    /**
     * 表名
     */
    public static final String TABLE_NAME = "customer_group_link";

    public static final Uri CONTENT_URI = createUri(TABLE_NAME);

    public static final String CONTENT_TYPE = createUriType(TABLE_NAME);

    public static final CustomerGroupLinkColumns INSTANCE = new CustomerGroupLinkColumns();

    public static final String COLUMN_GROUP_ID = "group_id";

    public static final String COLUMN_CUSTOMER_ID = "customer_id";

    /**
     * The schema has just the two id columns beyond what CREATE_TABLE_START and END add. Both are
     * followed by a comma, with END(true) to match.
     */
    @Override
    public String getCreateTableSql() {
        StringBuilder sql = new StringBuilder();
        sql.append(CREATE_TABLE_START(TABLE_NAME));
        sql.append(COLUMN_GROUP_ID).append(" integer").append(",");
        sql.append(COLUMN_CUSTOMER_ID).append(" integer").append(",");
        sql.append(END(true));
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
    public boolean isSyncEnabled() {
        return true;
    }

    /**
     * The common columns are put first. The group and customer ids are put after them and override
     * any same-named key.
     */
    @Override
    public ContentValues createContentValues(CustomerGroupLink entity) {
        ContentValues values = new ContentValues();
        createContentValues(values, entity);
        values.put(COLUMN_GROUP_ID, entity.getGroupId());
        values.put(COLUMN_CUSTOMER_ID, entity.getCustomerId());
        return values;
    }

    @Override
    public CustomerGroupLink create(Cursor cursor) {
        return create(cursor, null);
    }

    /**
     * Fills the given link, or a new one when entity is null. A missing column throws
     * IllegalArgumentException, so the projection must include both ids.
     */
    @Override
    public CustomerGroupLink create(Cursor cursor, CustomerGroupLink entity) {
        if (entity == null) {
            entity = new CustomerGroupLink();
        }

        createEntityFromCursor(cursor, entity);

        entity.setGroupId(cursor.getInt(cursor
                .getColumnIndexOrThrow(COLUMN_GROUP_ID)));

        entity.setCustomerId(cursor.getInt(cursor
                .getColumnIndexOrThrow(COLUMN_CUSTOMER_ID)));

        return entity;
    }
}
