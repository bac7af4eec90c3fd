/*
 * Maps Notice entities to and from rows of the notice table for the content provider layer.
 * createContentValues turns an entity into column values, the two create methods fill an entity
 * from the current cursor row, and getCreateTableSql builds the schema from the same column names.
 * In both directions the superclass call handles the shared base columns before this class handles
 * its own. Other code passes the single INSTANCE to ProviderFactory to get the provider for this
 * table.
 */
package com.welsara.modules.message.data.columns;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.message.data.entity.Notice;

public class NoticeColumns extends ColumnsType<Notice> {

    public static final String TABLE_NAME = "notice";
    public static final Uri CONTENT_URI = createUri(TABLE_NAME);
    private static final String CONTENT_TYPE = createUriType(TABLE_NAME);
    /**
     * INSTANCE is declared after CONTENT_URI and CONTENT_TYPE, so those static fields are already
     * set when it is built.
     */
    public static final NoticeColumns INSTANCE = new NoticeColumns();

    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_ASSOC_ID = "assoc_id";
    public static final String COLUMN_LINK = "link";
    public static final String COLUMN_READ = "read";

    private NoticeColumns() {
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
    public ContentValues createContentValues(Notice item) {
        ContentValues values = new ContentValues();
        super.createContentValues(values, item);

        values.put(COLUMN_CONTENT, item.getContent());
        // A null type is stored as null. The enum's numeric code is stored, not its name or ordinal, so
        // stored rows depend on the codes staying fixed.
        values.put(COLUMN_TYPE, item.getType() != null ? item.getType().code : null);
        values.put(COLUMN_ASSOC_ID, item.getAssocId());
        values.put(COLUMN_LINK, item.getLink());
        // Read is stored as 1 or 0, and the unread count query matches read = 0.
        values.put(COLUMN_READ, item.isRead() ? 1 : 0);

        return values;
    }

    @Override
    public Notice create(Cursor cursor) {
        return create(cursor, null);
    }

    @Override
    public Notice create(Cursor cursor, Notice item) {
        // When an existing entity is passed in, it is refilled in place instead of a new one being
        // allocated.
        if (item == null) {
            item = new Notice();
        }

        super.createEntityFromCursor(cursor, item);
        item.setContent(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CONTENT)));
        // A stored code that no enum constant has, such as 0, comes back as a null type.
        item.setType(Notice.NoticeType.fromCode(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_TYPE))));
        item.setAssocId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ASSOC_ID)));
        item.setLink(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_LINK)));
        item.setRead(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_READ)) > 0);

        return item;
    }

    @Override
    public String getTable() {
        return TABLE_NAME;
    }

    @Override
    public String getCreateTableSql() {
        StringBuilder sb = new StringBuilder(CREATE_TABLE_START(TABLE_NAME));
        sb.append(COLUMN_CONTENT).append(" text,");
        sb.append(COLUMN_TYPE).append(" integer,");
        sb.append(COLUMN_ASSOC_ID).append(" integer,");
        sb.append(COLUMN_LINK).append(" text,");
        sb.append(COLUMN_READ).append(" integer,");
        sb.append(END(true));
        return sb.toString();
    }

    @Override
    public boolean isSyncEnabled() {
        return true;
    }
}
