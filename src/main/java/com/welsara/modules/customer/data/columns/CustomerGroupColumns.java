/*
 * Maps CustomerGroup entities to and from the customer_group table. Each row holds a group name of
 * up to 32 characters, a seqid and an integer color. Writing fills the common columns through the
 * inherited helper before the group columns. Reading fills a new or reused entity, common fields
 * first. INSTANCE gives callers one shared mapper, and the table takes part in sync.
 */
package com.welsara.modules.customer.data.columns;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.customer.data.entity.CustomerGroup;

public class CustomerGroupColumns extends ColumnsType<CustomerGroup> implements BaseColumns {

    /**
     * 表名
     */
    public static final String TABLE_NAME = "customer_group";

    public static final Uri CONTENT_URI = createUri(TABLE_NAME);

    public static final String CONTENT_TYPE = createUriType(TABLE_NAME);

    public static final CustomerGroupColumns INSTANCE = new CustomerGroupColumns();

    public static final String COLUMN_GROUP_NAME = "group_name";

    public static final String COLUMN_SEQID = "seqid";

    public static final String COLUMN_COLOR = "group_color";

    /**
     * Unlike CustomerColumns, this builder uses the COLUMN_ constants, so the schema follows any
     * rename. Each column ends with a comma, and END gets true.
     */
    @Override
    public String getCreateTableSql() {
        StringBuilder sql = new StringBuilder();
        sql.append(CREATE_TABLE_START(TABLE_NAME));
        sql.append(COLUMN_GROUP_NAME).append(" varchar(32)").append(",");
        sql.append(COLUMN_SEQID).append(" integer").append(",");
        sql.append(COLUMN_COLOR).append(" integer").append(",");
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
     * The common columns are added before the group columns, the reverse of the order in
     * CustomerColumns.
     */
    @Override
    public ContentValues createContentValues(CustomerGroup entity) {
        ContentValues values = new ContentValues();
        createContentValues(values, entity);
        values.put(COLUMN_GROUP_NAME, entity.getGroupName());
        values.put(COLUMN_SEQID, entity.getSeqId());
        values.put(COLUMN_COLOR, entity.getGroupColor());
        return values;
    }

    @Override
    public CustomerGroup create(Cursor cursor) {
        return create(cursor, null);
    }

    /**
     * Fills the given group, or a new one when result is null. A missing column makes
     * getColumnIndexOrThrow throw IllegalArgumentException.
     */
    @Override
    public CustomerGroup create(Cursor cursor, CustomerGroup result) {
        if (result == null) {
            result = new CustomerGroup();
        }

        createEntityFromCursor(cursor, result);

        result.setGroupName(cursor.getString(cursor
                .getColumnIndexOrThrow(COLUMN_GROUP_NAME)));

        result.setSeqId(cursor.getInt(cursor
                .getColumnIndexOrThrow(COLUMN_SEQID)));

        // The color is read back as the same int that createContentValues stored.
        result.setGroupColor(cursor.getInt(cursor
                .getColumnIndexOrThrow(COLUMN_COLOR)));

        return result;
    }
}
