/*
 * Base provider query for notes, bound to NoteColumns, plus a helper that runs a query and maps
 * each row to a Note.
 */
package com.welsara.modules.note.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.provider.ProviderQuery;
import com.welsara.base.provider.ProviderQueryTemplateBase;
import com.welsara.modules.note.data.columns.NoteColumns;
import com.welsara.modules.note.data.entity.Note;

import java.util.List;

public class NoteBaseQuery extends ProviderQueryTemplateBase<Note> {

    private static final Uri URI = buildUri("base");
    
    protected static Uri buildUri(String path) {
        // For example, the path "self" gives CONTENT_URI with "/self" appended.
        return Uri.withAppendedPath(NoteColumns.CONTENT_URI, path);
    }
    
    public NoteBaseQuery() {
        super(NoteColumns.INSTANCE);
    }
    
    protected static List<Note> queryNotes(Context context, Uri uri, String selection,
            String[] selectionArgs, String sortOrder, final NoteBaseQuery query) {
        return query(context, uri, selection, selectionArgs, sortOrder, new ProviderQuery.QueryMapper<Note>() {

            @Override
            public Note createInstance() {
                return new Note();
            }

            @Override
            public void create(Cursor cursor, Note object) {
                // Delegates to the passed query object, so a subclass's override of create, such
                // as the one in NoteWithRemindQuery, fills extra fields on each row.
                query.create(cursor, object);
            }
        });
    }
    
}
