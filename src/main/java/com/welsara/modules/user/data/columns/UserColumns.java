/*
 * Converts User entities to and from rows of the users table. Shared columns go through the base
 * class's createContentValues and createEntityFromCursor, and this class adds the username. A
 * single INSTANCE is used everywhere, because the constructor is private.
 */
package com.welsara.modules.user.data.columns;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.user.data.entity.User;

public class UserColumns extends ColumnsType<User> implements BaseColumns {

    public static final String TAG = "UserColumns";

    public static final String TABLE_NAME = "users";

    public static final Uri CONTENT_URI = createUri(TABLE_NAME);
    private static final String CONTENT_TYPE = createUriType(TABLE_NAME);

    public static final UserColumns INSTANCE = new UserColumns();

    public static final String COLUMN_USERNAME = "name";

    private UserColumns() {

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
    public ContentValues createContentValues(User entity) {
        ContentValues values = new ContentValues();
        createContentValues(values, entity);
        // The username is stored in the column name, while UserMapper uses the JSON key username
        // for the same value.
        values.put(COLUMN_USERNAME, entity.getUsername());

        return values;
    }

    @Override
    public User create(Cursor cursor) {
        return create(cursor, null);
    }

    /**
     * Fills the passed entity in place, or a new User when it is null. Base columns are read
     * first, then the name column. If the cursor lacks that column, getColumnIndexOrThrow throws
     * IllegalArgumentException.
     */
    @Override
    public User create(Cursor cursor, User entity) {
        if (entity == null) {
            entity = new User();
        }

        createEntityFromCursor(cursor, entity);
        entity.setUsername(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_USERNAME)));
        return entity;
    }

    @Override
    public String getTable() {
        return TABLE_NAME;
    }

    /**
     * Adds one varchar(32) name column between the shared start and end fragments that the base
     * class builds.
     */
    @Override
    public String getCreateTableSql() {
        return CREATE_TABLE_START(TABLE_NAME) +
                COLUMN_USERNAME + " varchar(32)," +
                END(true);
    }
}
