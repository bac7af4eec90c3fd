/*
 * Static entry points for the comment module: reads go through CommentWithQuoteQuery and writes
 * through the provider built for CommentColumns.
 */
package com.welsara.modules.comment.service;

import android.content.Context;

import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.comment.data.columns.CommentColumns;
import com.welsara.modules.comment.data.entity.Comment;
import com.welsara.modules.comment.provider.CommentWithQuoteQuery;

import java.util.List;

public class CommentProviderHelper {

    public static List<Comment> getComments(Context context, int assocType, int assocId) {
        // Passing 0 as assocId2 means this form matches only comments whose assoc_id2 is 0, not
        // all comments under assocId.
        return getComments(context, assocType, assocId, 0);
    }

    public static List<Comment> getComments(Context context, int assocType, int assocId, int assocId2) {
        return CommentWithQuoteQuery.queryComments(context, assocType, assocId, assocId2);
    }

    public static void saveComment(Comment comment) {
        ProviderFactory.getProvider(CommentColumns.INSTANCE).insertOrUpdate(comment);
    }
}
