/*
 * Maps SmsTemplate entities to rows of the sms_template table and back. It supplies the
 * create-table SQL and the provider URI and type, and converts between entities and ContentValues
 * or Cursor rows, calling base-class helpers for the common part. Callers such as the module
 * config use the single INSTANCE.
 */
package com.welsara.modules.smscenter.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.provider.columns.ColumnsType;

public class SmsTemplateColumns extends ColumnsType<SmsTemplate> {

    public static final String TABLE_NAME = "sms_template";

    public static final Uri CONTENT_URI = createUri(TABLE_NAME);

    public static final String CONTENT_TYPE = createUriType(TABLE_NAME);

    public static final String COLUMN_SMS_TITLE = "title";

    public static final String COLUMN_SMS_CONTENT = "content";

    public static final String COLUMN_SMS_SEQ_ID = "seq_id";

    public static final SmsTemplateColumns INSTANCE = new SmsTemplateColumns();

    @Override
    public String getCreateTableSql() {
        // CREATE_TABLE_START and END come from the base class and wrap the three column
        // definitions given here.
        return CREATE_TABLE_START(TABLE_NAME)
                + COLUMN_SMS_TITLE + VARCHAR(64)
                + COLUMN_SMS_CONTENT + VARCHAR(256)
                + COLUMN_SMS_SEQ_ID + " integer,"
                + END(true);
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
    public SmsTemplate create(Cursor cursor) {
        // Passing null makes the two-argument overload allocate a fresh SmsTemplate.
        return create(cursor, null);
    }

    @Override
    public String getTable() {
        return TABLE_NAME;
    }

    @Override
    public ContentValues createContentValues(SmsTemplate entity) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_SMS_CONTENT, entity.getMessageContent());
        values.put(COLUMN_SMS_TITLE, entity.getMessageTitle());
        values.put(COLUMN_SMS_SEQ_ID, entity.getSeqid());
        // The base overload runs after the template's own three columns, so whatever it adds goes
        // into the same ContentValues.
        createContentValues(values, entity);
        return values;
    }

    @Override
    public SmsTemplate create(Cursor cursor, SmsTemplate reuseEntity) {
        if (reuseEntity == null) {
            reuseEntity = new SmsTemplate();
        }
        // Base fields are filled first, then id is read explicitly, then the template columns.
        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks any of these
        // columns.
        createEntityFromCursor(cursor, reuseEntity);
        reuseEntity.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
        reuseEntity.setMessageTitle(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SMS_TITLE)));
        reuseEntity.setMessageContent(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SMS_CONTENT)));
        reuseEntity.setSeqid(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_SMS_SEQ_ID)));
        return reuseEntity;
    }

}
