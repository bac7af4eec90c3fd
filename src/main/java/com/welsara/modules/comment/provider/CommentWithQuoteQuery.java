/*
 * Serves comments joined with their author names and the quoted comment, under the comment content
 * URI plus the withquote path. The provider side (getTable, getPath, query) builds a fixed join
 * and hands the caller's projection, selection and sort to DatabaseProxy. queryComments is the
 * client side: it filters by the three assoc columns and asks for newest first through the
 * ContentResolver.
 */
package com.welsara.modules.comment.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.database.DatabaseProxy;
import com.welsara.base.provider.ProviderQuery;
import com.welsara.modules.comment.data.columns.CommentColumns;
import com.welsara.modules.comment.data.entity.Comment;

import java.util.ArrayList;
import java.util.List;

public class CommentWithQuoteQuery implements ProviderQuery {

    private static final String PATH = "withquote";

    public static Uri URI = Uri.withAppendedPath(CommentColumns.CONTENT_URI, PATH);

    @Override
    public String getTable() {
        return CommentColumns.TABLE_NAME + "/*";
    }

    @Override
    public String getPath() {
        return PATH;
    }

    @Override
    public Cursor query(Uri uri, String path, DatabaseProxy db, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        StringBuffer sb = new StringBuffer();
        // The inner join drops comments whose user_id has no row in user. The two left joins keep
        // comments with no quote, giving null quote content and quote author name.
        sb.append("select comment.id, comment.content, user.name,")
                .append("quote.content,quote_user.name ")

                .append("from comment ")
                .append("inner join user on user.id = comment.user_id ")
                .append("left join comment quote on quote.id = comment.quote_comment_id ")
                .append("left join user quote_user on quote_user.id = quote.user_id ");

        return db.query(sb.toString(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    public static List<Comment> queryComments(Context context, int assocType, int assocId, int assocId2) {
        StringBuffer selection = new StringBuffer();
        // The ints are concatenated straight into the SQL, so no selection args are passed. Each
        // column is prefixed with comment. because the quote alias has the same columns. Example:
        // type 2, id 15, id2 0 gives comment.assoc_type = 2 and comment.assoc_id = 15 and
        // comment.assoc_id2 = 0.
        selection.append("comment.").append(CommentColumns.COLUMN_ASSOC_TYPE).append(" = ").append(assocType);
        selection.append(" and comment.").append(CommentColumns.COLUMN_ASSOC_ID).append(" = ").append(assocId);
        selection.append(" and comment.").append(CommentColumns.COLUMN_ASSOC_ID2).append(" = ").append(assocId2);

        Cursor cursor = context.getContentResolver().query(URI, null, selection.toString(), null, "comment.create_at desc");
        List<Comment> commentList = new ArrayList<>();
        // A null cursor gives an empty list, never null.
        if (cursor == null) {
            return commentList;
        }

        // The finally block closes the cursor even if reading a row throws.
        try {
            while (cursor.moveToNext()) {
                Comment comment = new Comment();
                commentList.add(comment);
            }
        } finally {
            cursor.close();
        }
        return commentList;
    }


}
