/*
 * Maps PushData objects to rows of the push_data table and back, and supplies the table name,
 * content URI, MIME type and create SQL to the ColumnsType base. A single INSTANCE is exposed
 * through a private constructor. The notify flag is stored as 1 or 0, the status as its enum code
 * and both times as longs.
 */
package com.welsara.modules.pushcenter.data.columns;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.pushcenter.data.entity.PushData;

public class PushDataColumns extends ColumnsType<PushData> implements BaseColumns {

    public static final String TABLE_NAME = "push_data";
    public static final Uri CONTENT_URI = createUri(TABLE_NAME);
    private static final String CONTENT_TYPE = createUriType(TABLE_NAME);

    /**
     * Sole instance, built during static initialisation after CONTENT_URI and CONTENT_TYPE.
     */
    public static final PushDataColumns INSTANCE = new PushDataColumns();

    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_DATA_ID = "data_id";
    public static final String COLUMN_TICKER = "ticker";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_MESSAGE = "message";
    public static final String COLUMN_ICON = "icon";
    public static final String COLUMN_NOTIFY = "notify";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_RECEIVED_TIME = "received_time";
    public static final String COLUMN_PROCESSED_TIME = "processed_time";

    private PushDataColumns() {}

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public String getCreateTableSql() {
        // Column order here does not matter for reading, because create looks up each index by
        // name.
        return CREATE_TABLE_START(TABLE_NAME)
                + COLUMN_TYPE + " integer,"
                + COLUMN_DATA_ID + " text,"
                + COLUMN_TICKER + " text,"
                + COLUMN_TITLE + " text,"
                + COLUMN_MESSAGE + " text,"
                + COLUMN_ICON + " integer,"
                + COLUMN_NOTIFY + " integer,"
                + COLUMN_STATUS + " integer,"
                + COLUMN_RECEIVED_TIME + " integer,"
                + COLUMN_PROCESSED_TIME + " integer"
                + ")";
    }

    @Override
    public String getTable() {
        return TABLE_NAME;
    }

    @Override
    public String getType() {
        return CONTENT_TYPE;
    }

    @Override
    public ContentValues createContentValues(PushData instance) {
        ContentValues contentValues = new ContentValues();
        // The inherited overload fills the base entity's columns first, and the push-specific
        // values are added after them.
        createContentValues(contentValues, instance);
        contentValues.put(COLUMN_TYPE, instance.getType());
        contentValues.put(COLUMN_DATA_ID, instance.getDataId());
        contentValues.put(COLUMN_TICKER, instance.getTicker());
        contentValues.put(COLUMN_TITLE, instance.getTitle());
        contentValues.put(COLUMN_MESSAGE, instance.getMessage());
        contentValues.put(COLUMN_ICON, instance.getIconRes());
        // Stored as 1 or 0; create reads back only 1 as true.
        contentValues.put(COLUMN_NOTIFY, instance.isNotify() ? 1 : 0);
        // Stores the enum's numeric code, so Failed is written as 2, not as its name.
        contentValues.put(COLUMN_STATUS, instance.getStatus().code);
        contentValues.put(COLUMN_RECEIVED_TIME, instance.getReceivedTime());
        contentValues.put(COLUMN_PROCESSED_TIME, instance.getProcessedTime());
        return contentValues;
    }

    @Override
    public PushData create(Cursor cursor) {
        // Passing null makes the two-argument overload allocate a fresh PushData.
        return create(cursor, null);
    }

    @Override
    public PushData create(Cursor cursor, PushData instance) {
        // When an instance is passed in, it is reused and each persisted field is overwritten. The
        // notification Intent has no column, so it keeps whatever value it had.
        if (instance == null) {
            instance = new PushData();
        }
        createEntityFromCursor(cursor, instance);
        // The cursor must contain every column read here, or getColumnIndexOrThrow throws
        // IllegalArgumentException.
        instance.setType(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_TYPE)));
        instance.setDataId(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DATA_ID)));
        instance.setTicker(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TICKER)));
        instance.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TITLE)));
        instance.setMessage(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_MESSAGE)));
        instance.setIconRes(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ICON)));
        instance.setNotify(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NOTIFY)) == 1);
        // A code that matches no PushDataStatus gives a null status.
        instance.setStatus(PushData.PushDataStatus.fromCode(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_STATUS))));
        // Times are read with getLong to match the long fields.
        instance.setReceivedTime(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_RECEIVED_TIME)));
        instance.setProcessedTime(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_PROCESSED_TIME)));
        return instance;
    }
}
