/*
 * Maps the comment table between its SQL schema, ContentValues and Comment objects, and supplies
 * the table's content URI and MIME type. The constructor is private, so INSTANCE is the one object
 * that the module config and the provider factory use. Writes go through createContentValues and
 * reads through create. Both let the base class handle its part of the row first and then add the
 * five comment columns, so these names must match getCreateTableSql.
 */
package com.welsara.modules.comment.data.columns;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.comment.data.entity.Comment;

public class CommentColumns extends ColumnsType<Comment> implements BaseColumns {
    public static final String TABLE_NAME = "comment";

    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_ASSOC_ID = "assoc_id";
    public static final String COLUMN_ASSOC_ID2 = "assoc_id2";
    public static final String COLUMN_ASSOC_TYPE = "assoc_type";
    public static final String COLUMN_QUOTE_COMMENT_ID = "quote_comment_id";

    /**
     * Built once from the table name; CommentWithQuoteQuery appends its own path segment to this
     * URI.
     */
    public static final Uri CONTENT_URI = createUri(TABLE_NAME);
    public static final String CONTENT_TYPE = createUriType(TABLE_NAME);

    public static final CommentColumns INSTANCE = new CommentColumns();

    private CommentColumns() {
    }

    @Override
    public String getCreateTableSql() {
        // The reference columns are plain integers with no foreign-key clause here; their links to
        // other tables are declared in the module config instead.
        return CREATE_TABLE_START(TABLE_NAME)
                + COLUMN_CONTENT + " text,"
                + COLUMN_ASSOC_ID + " integer,"
                + COLUMN_ASSOC_ID2 + " integer,"
                + COLUMN_ASSOC_TYPE + " integer,"
                + COLUMN_QUOTE_COMMENT_ID + " integer,"
                + END(true);
    }

    @Override
    public String getTable() {
        return TABLE_NAME;
    }

    @Override
    public boolean isSyncEnabled() {
        return true;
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
    public ContentValues createContentValues(Comment entity) {
        ContentValues cv = new ContentValues();

        createContentValues(cv, entity);

        cv.put(COLUMN_CONTENT, entity.getContent());
        cv.put(COLUMN_ASSOC_ID, entity.getAssocId());
        cv.put(COLUMN_ASSOC_ID2, entity.getAssocId2());
        cv.put(COLUMN_ASSOC_TYPE, entity.getAssocType());
        cv.put(COLUMN_QUOTE_COMMENT_ID, entity.getQuoteCommentId());

        return cv;
    }

    @Override
    public Comment create(Cursor cursor) {
        return create(cursor, null);
    }

    @Override
    public Comment create(Cursor cursor, Comment result) {
        // Passing an existing Comment refills it in place, so a caller can reuse one object across
        // rows; null gets a fresh one. getColumnIndexOrThrow throws if the cursor lacks any of the
        // five columns, so the cursor must select all of them.
        Comment comment = (result == null) ? new Comment() : result;

        createEntityFromCursor(cursor, comment);

        comment.setContent(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CONTENT)));
        comment.setAssocId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ASSOC_ID)));
        comment.setAssocId2(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ASSOC_ID2)));
        comment.setAssocType(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ASSOC_TYPE)));
        comment.setQuoteCommentId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_QUOTE_COMMENT_ID)));

        return comment;
    }
}
