/*
 * Maps GroupTracking entities, each tied to a group by group_id, to and from rows of
 * group_tracking, and gives the provider layer the table's URI, MIME type and create SQL. The
 * tracking type enum is stored as its int code and rebuilt with TrackingType.fromCode, and the
 * read flag is stored as an int. Shared base fields pass through ColumnsType first in both
 * directions.
 */
package com.welsara.modules.collaboration.data.columns;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.collaboration.data.entity.GroupTracking;

/**
 * 按照type和content字段来辨别一条记录到底是什么
 */
public class GroupTrackingColumns extends ColumnsType<GroupTracking> {
    public static final Uri CONTENT_URI = createUri("group_tracking");
    private static final String CONTENT_TYPE = createUriType("group_tracking");

    public static final String TABLE_NAME = "group_tracking";

    public static final String COLUMN_GROUP_ID = "group_id";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_OPERATOR_ID = "operator_id";
    /**
     * SQLite has no boolean type, so the read flag lives in an integer column, with 1 for read and
     * 0 for unread.
     */
    public static final String COLUMN_READ = "read";

    @Override
    public String getCreateTableSql() {
        return CREATE_TABLE_START(TABLE_NAME) +
                COLUMN_GROUP_ID +" integer," +
                COLUMN_TYPE +" integer," +
                COLUMN_CONTENT +" text," +
                COLUMN_OPERATOR_ID + " integer," +
                COLUMN_READ + " integer," +
                END(true);
    }

    public static final GroupTrackingColumns INSTANCE = new GroupTrackingColumns();

    private GroupTrackingColumns() {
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
    public ContentValues createContentValues(GroupTracking entity) {
        ContentValues values = new ContentValues();
        createContentValues(values, entity);
        values.put(COLUMN_GROUP_ID, entity.getGroupId());
        // getTrackingType() must not be null here, since .code on a null enum throws
        // NullPointerException.
        values.put(COLUMN_TYPE, entity.getTrackingType().code);
        values.put(COLUMN_CONTENT, entity.getContent());
        values.put(COLUMN_OPERATOR_ID, entity.getOperatorId());
        values.put(COLUMN_READ, entity.isRead() ? 1 : 0);
        return values;
    }

    @Override
    public GroupTracking create(Cursor cursor) {
        return create(cursor, null);
    }

    @Override
    public GroupTracking create(Cursor cursor, GroupTracking entity) {
        // Reuses the given entity when it is non-null, otherwise builds a new GroupTracking, as
        // the one-argument create does by passing null.
        if (entity == null) {
            entity = new GroupTracking();
        }
        createEntityFromCursor(cursor, entity);
        entity.setGroupId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_GROUP_ID)));
        entity.setTrackingType(GroupTracking.TrackingType.fromCode(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_TYPE))));
        entity.setContent(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CONTENT)));
        entity.setOperatorId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_OPERATOR_ID)));
        // Any positive stored value counts as read, so 1 becomes true and 0 becomes false; a
        // negative value, which createContentValues never writes, would also read as false.
        entity.setRead(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_READ)) > 0);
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
}
