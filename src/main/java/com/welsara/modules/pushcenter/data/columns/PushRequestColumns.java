/*
 * Maps PushRequest objects to rows of the push_request table, the table PushCenterConfig registers
 * for batch sync. It uses the same singleton and ColumnsType pattern as PushDataColumns. The
 * recipients are stored as one text value, the notify flag as 1 or 0, and the status as the raw
 * int from PushRequest.
 */
package com.welsara.modules.pushcenter.data.columns;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.pushcenter.data.entity.PushRequest;

public class PushRequestColumns extends ColumnsType<PushRequest> implements BaseColumns {

    public static final String TABLE_NAME = "push_request";
    public static final Uri CONTENT_URI = createUri(TABLE_NAME);
    private static final String CONTENT_TYPE = createUriType(TABLE_NAME);

    /**
     * Sole instance; the constructor is private, so this is the object handed to DBTableConfig and
     * BatchSyncRegistry.
     */
    public static final PushRequestColumns INSTANCE = new PushRequestColumns();

    public static final String COLUMN_USER_IDS = "user_ids";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_DATA_ID = "data_id";
    public static final String COLUMN_EXCLUDE_USER = "exclude_user";
    public static final String COLUMN_NOTIFY = "notify";
    public static final String COLUMN_STATUS = "status";

    private PushRequestColumns() {}

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public String getCreateTableSql() {
        // user_ids is text because it holds the comma-joined list that
        // PushRequest.setUserIds(int...) builds, such as "3,7,12".
        return CREATE_TABLE_START(TABLE_NAME)
                + COLUMN_USER_IDS + " text,"
                + COLUMN_TYPE + " integer,"
                + COLUMN_DATA_ID + " text,"
                + COLUMN_EXCLUDE_USER + " text,"
                + COLUMN_NOTIFY + " integer,"
                + COLUMN_STATUS + " integer,"
                + END(true);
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
    public ContentValues createContentValues(PushRequest instance) {
        ContentValues contentValues = new ContentValues();
        // Base syncable-entity columns are filled by the inherited helper before the fields below.
        createContentValues(contentValues, instance);
        contentValues.put(COLUMN_USER_IDS, instance.getUserIds());
        contentValues.put(COLUMN_TYPE, instance.getType());
        contentValues.put(COLUMN_DATA_ID, instance.getDataId());
        contentValues.put(COLUMN_EXCLUDE_USER, instance.getExcludeUser());
        contentValues.put(COLUMN_NOTIFY, instance.isNotify() ? 1 : 0);
        // The int is written unchanged, so PushRequestStatus.Pending is stored as 1.
        contentValues.put(COLUMN_STATUS, instance.getStatus());
        return contentValues;
    }

    @Override
    public PushRequest create(Cursor cursor) {
        return create(cursor, null);
    }

    @Override
    public PushRequest create(Cursor cursor, PushRequest instance) {
        // A null instance means allocate a new PushRequest; otherwise the given one is overwritten
        // in place.
        if (instance == null) {
            instance = new PushRequest();
        }
        createEntityFromCursor(cursor, instance);
        // Every column must be in the cursor's projection, or getColumnIndexOrThrow throws.
        instance.setUserIds(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_USER_IDS)));
        instance.setType(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_TYPE)));
        instance.setDataId(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DATA_ID)));
        instance.setExcludeUser(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EXCLUDE_USER)));
        // Any stored value other than 1 reads as false.
        instance.setNotify(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NOTIFY)) == 1);
        instance.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_STATUS)));
        return instance;
    }
}
