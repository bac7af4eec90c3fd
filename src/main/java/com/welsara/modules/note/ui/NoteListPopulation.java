/*
 * Chooses how each note row in a list adapter is inflated and filled. Four item populations, one
 * per NoteItem kind, are created and registered with the base class, and getItemPopulation picks
 * which one binds a given note. BaseItemPopulation inflates the layout tied to its NoteItem and
 * fills the creation and reminder times that every row shows, so each subclass calls super.convert
 * before filling its own views. Player control calls are forwarded to the audio population, which
 * is the one that holds a ChatAudioManager.
 */
package com.welsara.modules.note.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.common.util.TimeUtil;
import com.welsara.modules.note.data.entity.Note;
import com.cyrofen.baoyi.R;

public class NoteListPopulation extends AbsBaseAdapter.TypedPopulationImpl<Note> {

	private NoteListPopulationPureAudio mPureAudioItemPopulation;
	private BaseItemPopulation mPurePictureItemPopulation;
	private BaseItemPopulation mPureTextItemPopulation;
	private BaseItemPopulation mMixedItemPopulation;

	public NoteListPopulation(AbsBaseAdapter<Note, AbsBaseAdapter.ViewHolder> adapter) {
		super(adapter);
		// Only the audio population gets the adapter: it takes its Context from it for dialogs,
		// toasts and the player, and checks the adapter's type before offering deletion.
		mPureAudioItemPopulation = new NoteListPopulationPureAudio(adapter);
		mPurePictureItemPopulation = new NoteListPopulationPurePicture();
		mPureTextItemPopulation = new NoteListPopulationPureText();
		mMixedItemPopulation = new NoteListPopulationMixed();

		registerItemPopulation(mPureAudioItemPopulation);
		registerItemPopulation(mPurePictureItemPopulation);
		registerItemPopulation(mPureTextItemPopulation);
		registerItemPopulation(mMixedItemPopulation);
	}

    @Override
    public AbsBaseAdapter.ItemPopulation<Note> getItemPopulation(Note note) {
        // Every note, whatever its attachments, is bound by the audio population, so the other
        // three registered populations are never picked by this method.
        return mPureAudioItemPopulation;
    }

    public void stopPlayer() {
        // Does nothing before any playback, because the audio population null-checks its manager.
        mPureAudioItemPopulation.stopPlayer();
    }

    public void releasePlayer() {
        mPureAudioItemPopulation.releasePlayer();
    }

    //////////////////////////////////////////////////////////////////////
    /////////////////////////  ItemPopulation ////////////////////////////
    //////////////////////////////////////////////////////////////////////
    
    enum NoteItem {
    	
    	/**
    	 * Each kind has its own viewType number, but Mixed and PureText share one layout resource
    	 * and differ only in how their convert fills it.
    	 */
    	Mixed(0, R.layout.adapter_note_attachment_mix),
    	
    	PureText(1, R.layout.adapter_note_attachment_mix),
    	
    	PureAudio(2, R.layout.adapter_note_attachment_audio),
    	
    	PurePicture(3, R.layout.adapter_note_attachment_picture);
    	
    	public final int viewType;

		public final int layoutRes;

    	NoteItem(int viewType, int layoutRes) {
    		this.viewType = viewType;
    		this.layoutRes = layoutRes;
		}
    }
    
	abstract static class BaseItemPopulation extends AbsBaseAdapter.ItemPopulationSimple<Note> {
		
		NoteItem mNoteItem;
		
		BaseItemPopulation(NoteItem note) {
			mNoteItem = note;
		}

		@Override
		public View getConvertView(Context context, Note item, int position) {
			return View.inflate(context, mNoteItem.layoutRes, null);
		}

		@Override
		public void convert(Context context, AbsBaseAdapter.ViewHolder helper, Note item, int position) {
            TextView createTime = helper.getView(R.id.note_create_time);
            createTime.setText(TimeUtil.parseDate(item.getCreateTime()));

            TextView remindTime = helper.getView(R.id.note_remind_time);
            // The reminder view shows only when the note has a remind object; otherwise it is
            // hidden and its text cleared, so a recycled row does not keep a previous note's time.
            if (item.getRemind() != null) {
            	remindTime.setVisibility(View.VISIBLE);
                remindTime.setText(TimeUtil.parseDate(item.getRemindTime()));
            } else {
            	remindTime.setVisibility(View.GONE);
                remindTime.setText(null);
            }
		}

	} // end BaseItemPopulation
	
}
