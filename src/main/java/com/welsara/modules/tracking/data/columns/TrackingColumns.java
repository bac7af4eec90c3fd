/*
 * Maps Tracking entities to and from the tracking table. It supplies the table's create-table SQL,
 * content URI and type, converts entities to ContentValues, and turns cursor rows back into
 * entities. One shared INSTANCE serves callers such as TrackingConfig, and the parent's helpers
 * handle the base columns before the five tracking-specific ones.
 */
package com.welsara.modules.tracking.data.columns;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.tracking.data.entity.Tracking;

public class TrackingColumns extends ColumnsType<Tracking> {

    public static final String TABLE_NAME = "tracking";
    public static final Uri CONTENT_URI = createUri(TABLE_NAME);
    private static final String CONTENT_TYPE = createUriType(TABLE_NAME);

    public static final String COLUMN_ASSOC_TYPE = "assoc_type";
    public static final String COLUMN_ASSOC_ID = "assoc_id";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_READ = "read";

    public static final TrackingColumns INSTANCE = new TrackingColumns();

    private TrackingColumns() {
        super();
    }

    @Override
    public String getCreateTableSql() {
        return CREATE_TABLE_START(TABLE_NAME)
                + COLUMN_ASSOC_TYPE + " integer,"
                + COLUMN_ASSOC_ID + " integer,"
                + COLUMN_TYPE + " integer,"
                + COLUMN_CONTENT + " text,"
                + COLUMN_READ + " integer,"
                + END(true);
    }

    @Override
    public String getTable() {
        return TABLE_NAME;
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public String getType() {
        return CONTENT_TYPE;
    }

    @Override
    public ContentValues createContentValues(Tracking entity) {
        final ContentValues cv = new ContentValues();
        createContentValues(cv, entity);
        cv.put(COLUMN_ASSOC_TYPE, entity.getAssocType());
        cv.put(COLUMN_ASSOC_ID, entity.getAssocId());
        // A null type throws NullPointerException here, so every saved entity needs a type.
        cv.put(COLUMN_TYPE, entity.getType().code);
        // Content is taken from getSaveContent, the raw string including any @AssocUUId= suffix,
        // rather than the trimmed getContent, so the related UUID survives a save and reload.
        cv.put(COLUMN_CONTENT, entity.getSaveContent());
        cv.put(COLUMN_READ, entity.isRead());

        return cv;
    }

    @Override
    public Tracking create(Cursor cursor) {
        return create(cursor, null);
    }

    @Override
    public Tracking create(Cursor cursor, Tracking entity) {
        // When an entity is passed in, it is filled in place so callers can reuse the object;
        // otherwise a new Tracking is created.
        if (entity == null) {
            entity = new Tracking();
        }
        createEntityFromCursor(cursor, entity);

        entity.setAssocType(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ASSOC_TYPE)));
        entity.setAssocId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ASSOC_ID)));
        // An unknown stored code such as 43 yields a null type from fromCode rather than an error.
        entity.setType(Tracking.TrackingType.fromCode(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_TYPE))));
        entity.setContent(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CONTENT)));
        // Any positive stored value counts as read, and 0 reads back as false.
        entity.setRead(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_READ)) > 0);

        return entity;
    }

    @Override
    public boolean isSyncEnabled() {
        return true;
    }
}
