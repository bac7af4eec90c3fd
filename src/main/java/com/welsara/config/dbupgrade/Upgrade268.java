/*
 * Creates the document table as a single upgrade step: doUpgrade runs the CREATE TABLE statement
 * built by the nested DocumentColumns singleton through the proxy. The statement joins the table's
 * own columns to the trailing id, uuid, timestamp and flag columns that END1 appends. The empty
 * Document entity exists only as the type argument of DocumentColumns.
 */
package com.welsara.config.dbupgrade;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.base.database.DatabaseHelper;
import com.welsara.base.database.DatabaseProxy;
import com.welsara.base.database.DatabaseUpgrade;
import com.welsara.base.provider.columns.ColumnsType;

public class Upgrade268 extends DatabaseUpgrade {

    public Upgrade268() {
        // Each upgrade in this package hands its own number to the base class; this one passes 32.
        super(32);
    }

    @Override
    protected void doUpgrade(DatabaseHelper helper, DatabaseProxy proxy, int oldVersion, int newVersion) {
        // doUpgrade calls only getCreateTableSql on the columns singleton, so the row mapping
        // methods below, which return null, play no part in this step.
        proxy.execSQL(DocumentColumns.INSTANCE.getCreateTableSql());
    }

    private static class Document extends SyncableEntity {

    }

    private static class DocumentColumns extends ColumnsType<Document> {

        public final static String TABLE_NAME = "document";

        public static final Uri CONTENT_URI = createUri(TABLE_NAME);

        public final static String CONTENT_TYPE = createUriType(TABLE_NAME);

        public static final DocumentColumns INSTANCE = new DocumentColumns();

        public final static String COLUMN_DOCUMENT_TYPE = "document_type";
        public final static String COLUMN_ASSOC_TYPE = "assoc_type";
        public final static String COLUMN_ASSOC_ID = "assoc_id";
        public final static String COLUMN_NAME = "name";
        public final static String COLUMN_SIZE = "size";
        public final static String COLUMN_STORE_PATH = "store_path";
        public final static String COLUMN_UPLOAD_TIME = "upload_time";
        public final static String COLUMN_LENGTH = "length";
        public final static String COLUMN_DESCRIPTION = "description";
        public final static String COLUMN_DOWNLOAD_STATUS = "download_status";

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
        public ContentValues createContentValues(Document entity) {
            return null;
        }

        @Override
        public Document create(Cursor cursor) {
            // Delegates with a null target entity, and since the two-argument form returns null,
            // so does this one.
            return create(cursor, null);
        }

        @Override
        public Document create(Cursor cursor, Document entity) {

            return null;
        }

        @Override
        public String getCreateTableSql() {
            // Each column after the first carries its own leading comma, and the final comma
            // separates download_status from the columns END1 appends; moving a line means moving
            // its comma with it.
            return CREATE_TABLE_START(TABLE_NAME) +
                    COLUMN_DOCUMENT_TYPE + " integer" +
                    "," + COLUMN_ASSOC_TYPE + " integer" +
                    "," + COLUMN_ASSOC_ID + " integer" +
                    "," + COLUMN_NAME + " varchar(256)" +
                    "," + COLUMN_SIZE + " integer" +
                    "," + COLUMN_STORE_PATH + " varchar(256)" +
                    "," + COLUMN_UPLOAD_TIME + " integer" +
                    "," + COLUMN_LENGTH + " integer" +
                    "," + COLUMN_DESCRIPTION + " text" +
                    "," + COLUMN_DOWNLOAD_STATUS + " integer" +
                    "," + END1(true);
        }

        // Common trailing columns of a syncable table; closes the statement
        private static String END1(boolean withSyncColumns) {
            // With false only the closing ");" comes back, so no id, uuid or timestamp columns are
            // added; getCreateTableSql always passes true.
            if (!withSyncColumns) {
                return ");";
            }
            // With true the result ends in a bare ")" with no semicolon; the appended columns are
            // id, uuid (typed by VARCHAR(36)), create_at, update_at, modified_flag and
            // delete_flag.
            return "id integer,uuid" + VARCHAR(36)
                    + "create_at long,update_at long,modified_flag integer,delete_flag integer)";
        }

    }

}
