/*
 * Runs message queries against the message content URI, mapping rows to Message objects.
 * queryMessages passes the base template a mapper that builds a new Message per row and fills it
 * through the given query's create. As a result, a subclass's joined columns are read by its own
 * override.
 */
package com.welsara.modules.contacts.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.provider.ProviderQuery;
import com.welsara.base.provider.ProviderQueryTemplateBase;
import com.welsara.modules.contacts.data.columns.MessageColumns;
import com.welsara.modules.contacts.data.entity.Message;

import java.util.List;

public class MessageBaseQuery extends ProviderQueryTemplateBase<Message> {

    private static final Uri URI = buildUri("base");

    /**
     * Appends one path segment to MessageColumns.CONTENT_URI, e.g. "for-deal" for the deal
     * variant.
     */
    protected static Uri buildUri(String path){
        return Uri.withAppendedPath(MessageColumns.CONTENT_URI, path);
    }

    public MessageBaseQuery() {
        super(MessageColumns.INSTANCE);
    }
    
    /**
     * The query must be non-null; its create runs once for every row of the cursor.
     */
    public static List<Message> queryMessages(Context context, Uri uri, String selection, String[] selectionArgs, String sortOrder, final MessageBaseQuery query){
        return query(context, uri, selection, selectionArgs, sortOrder, new ProviderQuery.QueryMapper<Message>(){
            @Override
            public Message createInstance() {
                return new Message();
            }

            @Override
            public void create(Cursor cursor, Message instance) {
                query.create(cursor, instance);
            }
        });
    }
}
