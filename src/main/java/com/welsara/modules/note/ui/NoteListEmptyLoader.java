/*
 * Loader whose result is always an empty note list. The noteable type and id passed to the
 * constructor are ignored, and only the reload flag is kept, to decide on a forced load.
 */
package com.welsara.modules.note.ui;

import android.content.Context;

import com.welsara.base.loader.TaskLoader;
import com.welsara.modules.note.data.entity.Note;

import java.util.Collections;
import java.util.List;

public class NoteListEmptyLoader extends TaskLoader<List<Note>> {

    private boolean mNeedForceLoad;

    public NoteListEmptyLoader(Context context, int noteableType, int noteableId, boolean reload) {
        super(context);
        mNeedForceLoad = reload;
    }

    @Override
    protected boolean needForceLoad() {
        return mNeedForceLoad;
    }

    @Override
    protected List<Note> doLoading() throws LoaderException {
        // The empty list from Collections.emptyList() is immutable, so callers cannot add to it.
        return Collections.emptyList();
    }
}
