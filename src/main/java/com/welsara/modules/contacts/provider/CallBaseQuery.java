/*
 * Runs call-log queries against the call-log content URI, mapping rows to CallLog objects.
 * queryCalls hands the base template a mapper that creates a fresh CallLog per row and fills it
 * through the passed query's create. As a result, subclass overrides of create, which add joined
 * columns, decide how each row is read.
 */
package com.welsara.modules.contacts.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.provider.ProviderQuery;
import com.welsara.base.provider.ProviderQueryTemplateBase;
import com.welsara.modules.contacts.data.columns.CallLogColumns;
import com.welsara.modules.contacts.data.entity.CallLog;

import java.util.List;

public class CallBaseQuery extends ProviderQueryTemplateBase<CallLog> {

    private static final Uri URI = buildUri("base");

    /**
     * Appends one path segment to CallLogColumns.CONTENT_URI, e.g. "for-customer" for the company
     * variant.
     */
    protected static Uri buildUri(String path){
        return Uri.withAppendedPath(CallLogColumns.CONTENT_URI, path);
    }

    public CallBaseQuery() {
        super(CallLogColumns.INSTANCE);
    }//构造方法
    
    /**
     * The query must be non-null: its create is called once for every cursor row.
     */
    public static List<CallLog> queryCalls(Context context, Uri uri, String selection, String[] selectionArgs, String sortOrder, final CallBaseQuery query){
        return query(context, uri, selection, selectionArgs, sortOrder, new ProviderQuery.QueryMapper<CallLog>(){
            @Override
            public CallLog createInstance() {
                return new CallLog();
            }

            @Override
            public void create(Cursor cursor, CallLog instance) {
                query.create(cursor, instance);
            }
        });
    }
}
