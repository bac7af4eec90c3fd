/*
 * Note query at the path self that adds teaming clauses to the inherited FROM and WHERE through a
 * helper built on the note table and its owner id and type columns.
 */
package com.welsara.modules.note.provider;

import android.content.Context;
import android.net.Uri;

import com.welsara.modules.collaboration.provider.teaming.TeamingDependentQueryHelper;
import com.welsara.modules.note.data.columns.NoteColumns;
import com.welsara.modules.note.data.entity.Note;

import java.util.List;

public class NoteSelfQuery extends NoteBaseQuery {

    private static final String PATH = "self";
    public static final Uri URI = buildUri(PATH);
    
    // 团队协作扩展
    private TeamingDependentQueryHelper mTeamingQueryHelper = new TeamingDependentQueryHelper(
            NoteColumns.TABLE_NAME, NoteColumns.COLUMN_NOTEABLE_ID, NoteColumns.COLUMN_NOTEABLE_TYPE);
    
    @Override
    public void extendFrom(StringBuffer sb) {
        // The base clauses are appended first and the helper's after, so the helper's text follows
        // the inherited FROM.
        super.extendFrom(sb);
        mTeamingQueryHelper.extendFrom(sb);
    }
    
    @Override
    public void extendWhere(StringBuffer sb) {
        super.extendWhere(sb);
        mTeamingQueryHelper.extendWhere(sb);
    }
    
    public static List<Note> queryNotes(Context context, String selection,
            String[] selectionArgs, String sortOrder) {
        // Each call builds a fresh query object, so the helper is not shared between calls.
        return queryNotes(context, URI, selection, selectionArgs, sortOrder, new NoteSelfQuery());
    }
    
    @Override
    public String getPath() {
        return PATH;
    }

}
