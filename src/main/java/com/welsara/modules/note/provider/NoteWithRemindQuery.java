/*
 * Extends the self query with remind data. Each clause hook calls the parent first, which keeps
 * the teaming clauses, and then appends the remind extension's part. create fills the note columns
 * and then attaches the remind from the same row. Static helpers run the query for a free
 * selection, for the current user's unassociated notes, or for one owner record, with the newest
 * first.
 */
package com.welsara.modules.note.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.common.Type;
import com.welsara.modules.note.data.columns.NoteColumns;
import com.welsara.modules.note.data.entity.Note;
import com.welsara.modules.remind.provider.RemindQueryExtension;

import java.util.List;

public class NoteWithRemindQuery extends NoteSelfQuery {
    
    private static final String PATH = "remind";
    
    public static final Uri URI = buildUri(PATH);
    
    private RemindQueryExtension mRemindQueryExtension = new RemindQueryExtension(
            NoteColumns.TABLE_NAME, Type.NOTE);
    
    @Override
    public void extendSelect(StringBuffer sb) {
        super.extendSelect(sb);
        mRemindQueryExtension.extendSelect(sb);
    }
    
    @Override
    public void extendFrom(StringBuffer sb) {
        super.extendFrom(sb);
        mRemindQueryExtension.extendFrom(sb);
    }
    
    @Override
    public void extendWhere(StringBuffer sb) {
        super.extendWhere(sb);
        mRemindQueryExtension.extendWhere(sb);
    }
    
    @Override
    public void create(Cursor cursor, Note note) {
        super.create(cursor, note);
        // Must follow super.create, which first fills the note columns from the current row.
        mRemindQueryExtension.create(cursor, note);
    }
    
    public static List<Note> queryRemindNotes(Context context, String selection,
            String[] selectionArgs, String sortOrder) {
        return queryNotes(context, URI, selection, selectionArgs, sortOrder, new NoteWithRemindQuery());
    }
    
    public static List<Note> queryMyUnassociatedNotes(Context context) {
        //类型和id都为0表示未关联任何数据的笔记
        String selection = "noteable_type = 0 and noteable_id = 0 and user_id = " + BaseApplication.getInstance().getCurrentUserId();
        // The current user id is inlined in the selection; for user 7 the clause becomes
        // noteable_type = 0 and noteable_id = 0 and user_id = 7.
        return queryNotes(context, URI, selection, null, "create_at desc", new NoteWithRemindQuery());
    }
    // 根据类型和id查询笔记
    public static List<Note> queryNotes(Context context,int notableType,int notableId) {
        String selection = "noteable_type = ? and noteable_id = ?";
        // Both numbers are bound as strings to the two placeholders in order, type first and then
        // id.
        String[] arg = new String[]{String.valueOf(notableType), String.valueOf(notableId)};
        String sortOrder = "create_at desc";
        return queryNotes(context, URI, selection, arg, sortOrder, new NoteWithRemindQuery());
    }
    
    @Override
    public String getPath() {
        return PATH;
    }

}
