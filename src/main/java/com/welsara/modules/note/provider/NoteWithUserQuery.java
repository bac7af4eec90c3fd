/*
 * Serves notes joined with the user named by their user_id. query builds a subquery of non-deleted
 * notes plus user columns, wraps it in parentheses aliased as notes, and applies the caller's
 * projection, selection and sort to that subquery. The static helpers run it through the
 * ContentResolver and turn each row into a Note whose user is read from the same row.
 */
package com.welsara.modules.note.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.database.DatabaseProxy;
import com.welsara.base.provider.ProviderQuery;
import com.welsara.modules.note.data.columns.NoteColumns;
import com.welsara.modules.note.data.entity.Note;
import com.welsara.modules.user.provider.UserSimpleInfoQueryHelper;

import java.util.ArrayList;
import java.util.List;

public class NoteWithUserQuery implements ProviderQuery {
    private static final String PATH = "withuser";

    public static Uri URI =  Uri.withAppendedPath(NoteColumns.CONTENT_URI, PATH);

    @Override
    public Cursor query(Uri uri, String path, DatabaseProxy proxy, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        StringBuffer sb = new StringBuffer();
            sb.append("select " + NoteColumns.TABLE_NAME + ".*");

            // 用户信息
            sb.append(UserSimpleInfoQueryHelper.getFaceInfoSelection());

            sb.append("from " + NoteColumns.TABLE_NAME + " ");

            // 用户信息
            sb.append(UserSimpleInfoQueryHelper.getFaceInfoJoin(NoteColumns.TABLE_NAME
                + ".user_id"));

            // This filter sits inside the subquery, so deleted notes are excluded whatever
            // selection the caller passes.
            sb.append("where " + NoteColumns.TABLE_NAME + ".delete_flag = 0 ");
            // Wrapping the statement and aliasing it as notes lets the outer selection and sort,
            // for example create_at desc, refer to the joined columns as one table.
            sb.insert(0, "(")
                .append(") " + NoteColumns.TABLE_NAME);
        return proxy.query(sb.toString(),
         projection, selection, selectionArgs, null, null, sortOrder);
    }

    public static List<Note> query(Context context,int notableType,int notableId) {
        final ContentResolver resolver = context.getContentResolver();
        String selection = "noteable_type = ? and noteable_id = ?";
        String[] arg = new String[]{String.valueOf(notableType), String.valueOf(notableId)};
        String sortOrder = "create_at desc";
        Cursor cursor = resolver.query(URI, null, selection, arg, sortOrder);
        List<Note> list = new ArrayList<Note>();
        // A null cursor from the resolver gives an empty list.
        if (cursor == null) {
            return list;
        }
        try {
            Note note;
            while (cursor.moveToNext()) {
                // Each row gets a new Note, and its user is built from the columns the inner
                // select added.
                note = NoteColumns.INSTANCE.create(cursor);
                note.setUser(UserSimpleInfoQueryHelper.createUser(cursor));
                list.add(note);
            }
        } finally {
            // Closing in finally releases the cursor even when mapping a row throws.
            cursor.close();
        }
        return list;
    }

    public static List<Note> queryAll(Context context) {
        final ContentResolver resolver = context.getContentResolver();
        String sortOrder = "create_at desc";
        // With no selection, every non-deleted note is returned, newest first.
        Cursor cursor = resolver.query(URI, null, null, null, sortOrder);
        List<Note> list = new ArrayList<Note>();
        if (cursor == null) {
            return list;
        }
        try {
            Note note;
            while (cursor.moveToNext()) {
                note = NoteColumns.INSTANCE.create(cursor);
                note.setUser(UserSimpleInfoQueryHelper.createUser(cursor));
                list.add(note);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    @Override
    public String getPath() {
        return PATH;
    }

    @Override
    public String getTable() {
        return NoteColumns.TABLE_NAME + "/*";
    }
}
