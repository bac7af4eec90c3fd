/*
 * Applies the same table-description pattern to the "msgs" table and Message entities. INSTANCE
 * supplies the table name, URI, type and create statement. createContentValues and create convert
 * the five message columns after the base class handles its shared ones. It declares no
 * constructor, so Java gives it a public default one.
 */
package com.welsara.modules.contacts.data.columns;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.contacts.data.entity.Message;

public class MessageColumns extends ColumnsType<Message> {

    public static final String TABLE_NAME = "msgs";

    public static final Uri CONTENT_URI = createUri(TABLE_NAME);
    private static final String CONTENT_TYPE = createUriType(TABLE_NAME);

    /**
     * Created after CONTENT_URI and CONTENT_TYPE in static initialization order. It is the object
     * ContactsConfig uses for the table config and sync registration.
     */
    public static final MessageColumns INSTANCE = new MessageColumns();

    public static final String COLUMN_CONTACT_ID = "contact_id";
    public static final String COLUMN_CONTACT_TYPE = "contact_type";
    public static final String COLUMN_MSG_TYPE = "msg_type";
    public static final String COLUMN_PHONE_NUM = "phone_num";
    public static final String COLUMN_MSG_BODY = "msg_body";

    /**
     * Column order here is free, because both conversions find columns by name, not by position.
     */
    private static final String CREATE_TABLE_SQL = CREATE_TABLE_START(TABLE_NAME) +
            COLUMN_CONTACT_ID + " integer," +
            COLUMN_CONTACT_TYPE + " integer," +
            COLUMN_MSG_TYPE + " integer," +
            COLUMN_PHONE_NUM + " varchar(32)," +
            COLUMN_MSG_BODY + " text," +
            END(true);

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
     * The phone number and body strings are put as given, null included, after the base columns.
     */
    @Override
    public ContentValues createContentValues(Message entity) {
        ContentValues values = new ContentValues();
        createContentValues(values, entity);

        values.put(COLUMN_CONTACT_ID, entity.getContactId());
        values.put(COLUMN_CONTACT_TYPE, entity.getContactType());
        values.put(COLUMN_MSG_TYPE, entity.getMsgType());
        values.put(COLUMN_PHONE_NUM, entity.getPhoneNum());
        values.put(COLUMN_MSG_BODY, entity.getMsgBody());

        return values;
    }

    @Override
    public Message create(Cursor cursor) {
        return create(cursor, null);
    }

    /**
     * Reuses the given Message, or creates one when null is passed. A projection lacking any of
     * the five columns makes getColumnIndexOrThrow throw IllegalArgumentException.
     */
    @Override
    public Message create(Cursor cursor, Message entity) {
        if (null == entity) {
            entity = new Message();
        }

        createEntityFromCursor(cursor, entity);

        int columnIndex = -1;
        columnIndex = cursor.getColumnIndexOrThrow(COLUMN_CONTACT_ID);
        entity.setContactId(cursor.getInt(columnIndex));
        columnIndex = cursor.getColumnIndexOrThrow(COLUMN_CONTACT_TYPE);
        entity.setContactType(cursor.getInt(columnIndex));
        columnIndex = cursor.getColumnIndexOrThrow(COLUMN_MSG_TYPE);
        entity.setMsgType(cursor.getInt(columnIndex));
        columnIndex = cursor.getColumnIndexOrThrow(COLUMN_PHONE_NUM);
        entity.setPhoneNum(cursor.getString(columnIndex));
        columnIndex = cursor.getColumnIndexOrThrow(COLUMN_MSG_BODY);
        entity.setMsgBody(cursor.getString(columnIndex));

        return entity;
    }
}
