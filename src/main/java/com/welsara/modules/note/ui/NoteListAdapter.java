/*
 * List adapter for notes that hands row binding to a NoteListPopulation built with this adapter.
 * That population also controls an audio player, which stopPlayer and releasePlayer reach through
 * this class.
 */
package com.welsara.modules.note.ui;

import android.content.Context;

import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.common.util.BitmapHelper;
import com.welsara.modules.note.data.entity.Note;
import com.welsara.thirdlibs.xutils.bitmap.core.BitmapSize;

import java.util.List;

public class NoteListAdapter extends AbsBaseAdapter<Note, AbsBaseAdapter.ViewHolder> {

    private NoteListPopulation mTypedPopulation;

    public NoteListAdapter(Context context, List<Note> data) {
        super(context, data);
        mTypedPopulation = new NoteListPopulation(this);
        // Resets the shared bitmap size limit with BitmapSize.ZERO whenever an adapter is built.
        BitmapHelper.resetBitmapMaxSize(mContext, BitmapSize.ZERO);
    }

    @Override
    protected TypedPopulation<Note> getTypedPopulation() {
        return mTypedPopulation;
    }

    public void stopPlayer() {
        mTypedPopulation.stopPlayer();
    }

    public void releasePlayer() {
        mTypedPopulation.releasePlayer();
    }

    @Override
    public boolean isEmpty() {
        // Reports non-empty even with no data, so a list backed by this adapter does not switch to
        // its empty view.
        return false;
    }
}
