/*
 * Converts UserExtension entities to and from rows of user_extension, a key/value table with text
 * columns key and value. On write, the owner's user_id is stored as well. The table is syncable,
 * and UserConfig registers it for batch sync with UserExtensionMapper.
 */
package com.welsara.modules.user.data.columns;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.user.data.entity.UserExtension;

public class UserExtensionColumns extends ColumnsType<UserExtension> {

    public static final String TABLE_NAME = "user_extension";

    /**
     * CONTENT_URI is private here, unlike in the other two column classes, so callers reach it
     * through getContentUri.
     */
    private static final Uri CONTENT_URI = createUri(TABLE_NAME);
    private static final String CONTENT_TYPE = createUriType(TABLE_NAME);

    public static final UserExtensionColumns INSTANCE = new UserExtensionColumns();

    public static final String COLUMN_KEY = "key";
    public static final String COLUMN_VALUE = "value";

    private UserExtensionColumns() {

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
    public ContentValues createContentValues(UserExtension entity) {
        ContentValues values = new ContentValues();
        createContentValues(values, entity);
        // The owner's id goes under user_id, a column name with no constant in this class. The
        // create method below does not read it back.
        values.put("user_id", entity.getUserId());
        values.put(COLUMN_KEY, entity.getKey());
        values.put(COLUMN_VALUE, entity.getValue());
        return values;
    }

    @Override
    public UserExtension create(Cursor cursor) {
        return create(cursor, null);
    }

    @Override
    public UserExtension create(Cursor cursor, UserExtension entity) {
        if (entity == null) {
            entity = new UserExtension();
        }
        createEntityFromCursor(cursor, entity);

        // Only key and value are read here. All other fields come from createEntityFromCursor.
        entity.setKey(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_KEY)));
        entity.setValue(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_VALUE)));

        return entity;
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
     * Adds the key and value columns, both as text, between the base start and end fragments.
     */
    @Override
    public String getCreateTableSql() {
        return CREATE_TABLE_START(TABLE_NAME) +
                COLUMN_KEY + " text," +
                COLUMN_VALUE + " text," +
                END(true);
    }
}
