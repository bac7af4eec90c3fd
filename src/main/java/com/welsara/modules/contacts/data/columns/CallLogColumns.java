/*
 * Describes the "calls" table and converts between CallLog entities and its rows. INSTANCE is the
 * only object, since the constructor is private, and its getters supply the table name, content
 * URI, content type and create statement. createContentValues and create mirror each other: each
 * first lets the ColumnsType base handle its shared columns, then handles the same eight call
 * columns. A column that create reads but the table lacks makes every read throw, so a new column
 * belongs in the statement, both conversions and a constant.
 */
package com.welsara.modules.contacts.data.columns;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.contacts.data.entity.CallLog;

public class CallLogColumns extends ColumnsType<CallLog> implements BaseColumns {

    public static final String TAG = "CallLogColumns";

    public static final String TABLE_NAME = "calls";

    public static final Uri CONTENT_URI = createUri(TABLE_NAME);
    private static final String CONTENT_TYPE = createUriType(TABLE_NAME);

    public static final CallLogColumns INSTANCE = new CallLogColumns();

    public static final String COLUMN_CALLED_ID = "called_id";
    public static final String COLUMN_CALLED_TYPE = "called_type";
    public static final String COLUMN_CALL_STATUS = "call_status";
    public static final String COLUMN_DURATION = "duration";
    /** 是否是来电*/
    public static final String COLUMN_IS_INCOMING = "is_incoming";
    public static final String COLUMN_OUT_COME_ID = "outcome_id";
    public static final String COLUMN_PHONE_NUM = "phone_num";
    public static final String COLUMN_SUMMARY = "summary";

    /**
     * Built once at class load from the base class's start and end fragments, with a trailing
     * comma after each column entry before END.
     */
    private static final String CREATE_TABLE_SQL = CREATE_TABLE_START(TABLE_NAME) +
            COLUMN_CALLED_ID + " integer," +
            COLUMN_CALLED_TYPE + " integer," +
            COLUMN_CALL_STATUS + " varchar(64)," +
            COLUMN_DURATION + " integer," +
            COLUMN_IS_INCOMING + " integer," +
            COLUMN_OUT_COME_ID + " integer," +
            COLUMN_PHONE_NUM + " varchar(32)," +
            COLUMN_SUMMARY + " text," +
            END(true);

    /**
     * Private so every caller shares INSTANCE, which ContactsConfig passes to both the table
     * config and the sync registry.
     */
    private CallLogColumns() {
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
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public String getCreateTableSql() {
        return CREATE_TABLE_SQL;
    }

    @Override
    public boolean isSyncEnabled() {
        return true;
    }

    /**
     * Values come straight from the getters with no checks, so a null phone number or summary
     * string is put as null.
     */
    @Override
    public ContentValues createContentValues(CallLog entity) {
        ContentValues values = new ContentValues();
        createContentValues(values, entity);

        values.put(COLUMN_CALLED_ID, entity.getCalledId());
        values.put(COLUMN_CALLED_TYPE, entity.getCalledType());
        values.put(COLUMN_CALL_STATUS, entity.getCallStatus());
        values.put(COLUMN_DURATION, entity.getDuration());
        values.put(COLUMN_IS_INCOMING, entity.getIsInComing());
        values.put(COLUMN_OUT_COME_ID, entity.getOutComeId());
        values.put(COLUMN_PHONE_NUM, entity.getPhoneNum());
        values.put(COLUMN_SUMMARY, entity.getSummary());

        return values;
    }

    @Override
    public CallLog create(Cursor cursor) {
        return create(cursor, null);
    }

    /**
     * Fills the given entity in place, so one object can be reused per row, and creates a new
     * CallLog when null is passed. The cursor must be on a row and include every column read here,
     * because getColumnIndexOrThrow throws IllegalArgumentException for a missing one.
     */
    @Override
    public CallLog create(Cursor cursor, CallLog entity) {
        if (null == entity) {
            entity = new CallLog();
        }

        createEntityFromCursor(cursor, entity);

        int columnIndex = -1;
        columnIndex = cursor.getColumnIndexOrThrow(COLUMN_CALLED_ID);
        entity.setCalledId(cursor.getInt(columnIndex));
        columnIndex = cursor.getColumnIndexOrThrow(COLUMN_CALLED_TYPE);
        entity.setCalledType(cursor.getInt(columnIndex));
        columnIndex = cursor.getColumnIndexOrThrow(COLUMN_CALL_STATUS);
        entity.setCallStatus(cursor.getString(columnIndex));
        columnIndex = cursor.getColumnIndexOrThrow(COLUMN_DURATION);
        entity.setDuration(cursor.getInt(columnIndex));
        // is_incoming comes back as a plain int, not a boolean, so callers must compare it
        // themselves.
        columnIndex = cursor.getColumnIndexOrThrow(COLUMN_IS_INCOMING);
        entity.setIsInComing(cursor.getInt(columnIndex));
        columnIndex = cursor.getColumnIndexOrThrow(COLUMN_OUT_COME_ID);
        entity.setOutComeId(cursor.getInt(columnIndex));
        columnIndex = cursor.getColumnIndexOrThrow(COLUMN_PHONE_NUM);
        entity.setPhoneNum(cursor.getString(columnIndex));
        columnIndex = cursor.getColumnIndexOrThrow(COLUMN_SUMMARY);
        entity.setSummary(cursor.getString(columnIndex));

        return entity;
    }
}
