/*
 * Maps the document table to and from Document entities and defines its table name, content URI,
 * column names and create-table SQL. Writes go through createContentValues and reads through
 * create, and each first lets the base class handle the shared columns before it handles the
 * document columns by name. One shared instance is used as the singleton.
 */
package com.welsara.modules.document.data.columns;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.document.data.entity.Document;

public class DocumentColumns extends ColumnsType<Document> implements BaseColumns {

    public static final String TABLE_NAME = "document";

    /**
     * The URI and MIME type are both derived from TABLE_NAME through base-class helpers, so
     * renaming the table changes both.
     */
    public static final Uri CONTENT_URI = createUri(TABLE_NAME);

    public static final String CONTENT_TYPE = createUriType(TABLE_NAME);

    /**
     * DocumentConfig passes "assoc_id" and "assoc_type" as literal strings when it sets up the
     * associations, so renaming these constants means changing those literals as well.
     */
    public static final String COLUMN_ASSOC_TYPE = "assoc_type";

    public static final String COLUMN_ASSOC_ID = "assoc_id";
    
    public static final String COLUMN_ASSOC_UUID = "assoc_uuid";

    public static final String COLUMN_NAME = "name";

    public static final String COLUMN_MIME_TYPE = "mime_type";

    public static final String COLUMN_SIZE = "size";

    public static final String COLUMN_STORE_PATH = "store_path";

    public static final String COLUMN_UPLOAD_TIME = "upload_time";

    public static final String COLUMN_LENGTH = "length";

    public static final String COLUMN_DESCRIPTION = "description";

    public static final String COLUMN_DOWNLOAD_STATUS = "download_status";

    /**
     * The constructor is private, so this instance is the only one, and it is the object
     * DocumentConfig hands to the table config and sync registry.
     */
    public static final DocumentColumns INSTANCE = new DocumentColumns();

    /**
     * 构造函数
     */
    private DocumentColumns() {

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
    public ContentValues createContentValues(Document document) {
        // The base class fills the shared columns into the same ContentValues first, and the
        // document columns are then added on top.
        ContentValues values = new ContentValues();
        createContentValues(values, document);
        // getDocumentAssoc() and getDownloadStatus() must be non-null before saving, because their
        // code is read directly; each enum is stored as its integer code.
        values.put(COLUMN_ASSOC_TYPE, document.getDocumentAssoc().code);
        values.put(COLUMN_ASSOC_ID, document.getAssocId());
        values.put(COLUMN_ASSOC_UUID, document.getAssocUUID());
        values.put(COLUMN_NAME, document.getName());
        values.put(COLUMN_MIME_TYPE, document.getMimeType());
        values.put(COLUMN_SIZE, document.getSize());
        // store_path holds the store path (the storage key, relative to the local document
        // folder); the local path is resolved from it when reading.
        values.put(COLUMN_STORE_PATH, document.getStorePath());
        values.put(COLUMN_UPLOAD_TIME, document.getUploadTime());
        values.put(COLUMN_LENGTH, document.getLength());
        values.put(COLUMN_DESCRIPTION, document.getDescription());
        values.put(COLUMN_DOWNLOAD_STATUS, document.getDownloadStatus().code);
        return values;
    }

    /**
     * Passing null makes the two-argument form allocate a new Document.
     */
    @Override
    public Document create(Cursor cursor) {
        return create(cursor, null);
    }

    /**
     * Reuses the given entity when there is one, which avoids an allocation per row. Every column
     * is looked up by name with getColumnIndexOrThrow, so a cursor whose projection lacks any of
     * them throws IllegalArgumentException.
     */
    @Override
    public Document create(Cursor cursor, Document entity) {
        if (entity == null) {
            entity = new Document();
        }

        createEntityFromCursor(cursor, entity);

        // The stored integer codes are turned back into enums through each enum's fromCode, the
        // reverse of the writes in createContentValues.
        entity.setDocumentAssoc(Document.DocumentAssoc.fromCode(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ASSOC_TYPE))));
        entity.setAssocId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ASSOC_ID)));
        entity.setAssocUUID(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ASSOC_UUID)));
        entity.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME)));
        entity.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_MIME_TYPE)));
        // size is read as a long, while length is read with getInt, although both columns are
        // declared integer.
        entity.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_SIZE)));
        entity.setStorePath(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_STORE_PATH)));
        entity.setUploadTime(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_UPLOAD_TIME)));
        entity.setLength(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_LENGTH)));
        entity.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DESCRIPTION)));
        entity.setDownloadStatus(Document.DownloadStatus.fromCode(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_DOWNLOAD_STATUS))));
        return entity;
    }

    @Override
    public String getTable() {
        return TABLE_NAME;
    }

    /**
     * This matches the setSyncable(true) flag that DocumentConfig sets on the same table.
     */
    @Override
    public boolean isSyncEnabled() {
        return true;
    }

    /**
     * Each column clause ends with a comma, and END(true) from the base class finishes the
     * statement. After the start clause the text reads "assoc_type integer,assoc_id
     * integer,assoc_uuid varchar(64)," and so on. SQLite does not enforce varchar lengths, so
     * longer strings are still stored.
     */
    @Override
    public String getCreateTableSql() {
        StringBuilder builder = new StringBuilder();
        builder.append(CREATE_TABLE_START(TABLE_NAME));
        builder.append(COLUMN_ASSOC_TYPE).append(" integer,");
        builder.append(COLUMN_ASSOC_ID).append(" integer,");
        builder.append(COLUMN_ASSOC_UUID).append(" varchar(64),");
        builder.append(COLUMN_NAME).append(" varchar(256),");
        builder.append(COLUMN_MIME_TYPE).append(" varchar(32),");
        builder.append(COLUMN_SIZE).append(" integer,");
        builder.append(COLUMN_STORE_PATH).append(" varchar(256),");
        builder.append(COLUMN_UPLOAD_TIME).append(" integer,");
        builder.append(COLUMN_LENGTH).append(" integer,");
        builder.append(COLUMN_DESCRIPTION).append(" text,");
        builder.append(COLUMN_DOWNLOAD_STATUS).append(" integer,");
        builder.append(END(true));
        return builder.toString();
    }
}
