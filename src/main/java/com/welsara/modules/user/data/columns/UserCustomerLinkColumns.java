/*
 * Converts UserCustomerLink entities to and from rows of user_customer_link, which stores a
 * customer id and a link type code on top of the base syncable columns. UserConfig uses the single
 * INSTANCE to define the table, its associations and its sync registration.
 */
package com.welsara.modules.user.data.columns;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.user.data.entity.UserCustomerLink;

public class UserCustomerLinkColumns extends ColumnsType<UserCustomerLink> {

    public static final String TABLE_NAME = "user_customer_link";

    public static final Uri CONTENT_URI = createUri(TABLE_NAME);
    private static final String CONTENT_TYPE = createUriType(TABLE_NAME);

    public static final UserCustomerLinkColumns INSTANCE = new UserCustomerLinkColumns();

    public static final String COLUMN_CUSTOMER_ID = "customer_id";
    public static final String COLUMN_TYPE = "type";

    private UserCustomerLinkColumns() {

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
    public ContentValues createContentValues(UserCustomerLink entity) {
        ContentValues values = new ContentValues();
        createContentValues(values, entity);
        values.put(COLUMN_CUSTOMER_ID, entity.getCustomerId());
        // The link type is stored as its integer code, so Master becomes 1 and Copy becomes 2. The
        // entity's link type must be set before this is called.
        values.put(COLUMN_TYPE, entity.getLinkType().code);
        return values;
    }

    @Override
    public UserCustomerLink create(Cursor cursor) {
        return create(cursor, null);
    }

    @Override
    public UserCustomerLink create(Cursor cursor, UserCustomerLink entity) {
        if (entity == null) {
            entity = new UserCustomerLink();
        }
        createEntityFromCursor(cursor, entity);

        entity.setCustomerId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CUSTOMER_ID)));
        // Reverses the stored code. For example, a stored 2 gives Copy, and any code outside the
        // enum gives a null link type.
        entity.setLinkType(UserCustomerLink.LinkType.fromCode(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_TYPE))));

        return entity;
    }

    @Override
    public String getTable() {
        return TABLE_NAME;
    }

    /**
     * Returning true matches the setSyncable(true) call that UserConfig makes for this table.
     */
    @Override
    public boolean isSyncEnabled() {
        return true;
    }

    /**
     * Both added columns are integer: customer_id holds the customer's id and type holds the
     * LinkType code.
     */
    @Override
    public String getCreateTableSql() {
        return CREATE_TABLE_START(TABLE_NAME) +
                COLUMN_CUSTOMER_ID + " integer," +
                COLUMN_TYPE + " integer," +
                END(true);
    }
}
