package com.welsara.modules.note.provider;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.welsara.base.database.DatabaseProxy;
import com.welsara.base.provider.ProviderQuery;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.modules.note.data.columns.NoteColumns;

public class NoteMultiQuery implements ProviderQuery {

    @Override
    public Cursor query(Uri uri, String path, DatabaseProxy proxy,
            String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        StringBuffer from = new StringBuffer();
        // path is dereferenced here, so it must not be null.
        if (path.equals("customer")) {
            // The join matches on both id and type, so a note whose owner is not a customer keeps
            // its row with null customer columns.
            from.append(NoteColumns.TABLE_NAME)
                    .append(" LEFT JOIN ")
                    .append("customer")
                    .append(" ON ")
                    .append(NoteColumns.TABLE_NAME)
                    .append(".").append(NoteColumns.COLUMN_NOTEABLE_ID)
                    .append(" = ")
                    .append("customer")
                    .append(".").append("id")
                    .append(" AND ")
                    .append(NoteColumns.TABLE_NAME)
                    .append(".").append(NoteColumns.COLUMN_NOTEABLE_TYPE)
                    .append(" = ")
                    .append("customer")
                    .append(".").append("customer_type");
        } else if (path.equals("document")) {
            // The left join yields one row per attached document: a note with three attachments
            // gives three rows, and a note with none gives one row with null document columns.
            from.append(NoteColumns.TABLE_NAME)
                    .append(" LEFT JOIN ")
                    .append("document")
                    .append(" ON ")
                    .append(NoteColumns.TABLE_NAME)
                    .append(".").append("id")
                    .append(" = ")
                    .append("document")
                    .append(".").append("assoc_id")
                    .append(" AND ")
                    .append("document")
                    .append(".").append("assoc_type")
            		.append(" = ").append(Document.DocumentAssoc.NoteAttachment.code);
        } else {
            from.append(NoteColumns.TABLE_NAME);
        }
        
        // A caller's selection replaces the deleted-row filter entirely, so to hide deleted notes
        // it must test delete_flag itself.
        selection = TextUtils.isEmpty(selection) ? NoteColumns.TABLE_NAME + ".delete_flag = 0"
                : selection;
        // Without a caller sort, the newest notes by create_at come first.
        sortOrder = TextUtils.isEmpty(sortOrder) ? NoteColumns.TABLE_NAME + ".create_at DESC"
                : sortOrder;
        return proxy.query(from.toString (), projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getTable() {
        return NoteColumns.TABLE_NAME + "/*";
    }

}
