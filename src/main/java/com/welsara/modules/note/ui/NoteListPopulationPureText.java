/*
 * Fills a text-only note row: after the shared time fields, the content view is made visible and
 * given the note's content.
 */
package com.welsara.modules.note.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.modules.note.data.entity.Note;
import com.cyrofen.baoyi.R;

public class NoteListPopulationPureText extends NoteListPopulation.BaseItemPopulation {
	
	NoteListPopulationPureText() {
		super(NoteListPopulation.NoteItem.PureText);
	}

	@Override
	public void convert(Context context, AbsBaseAdapter.ViewHolder helper, Note item, int position) {
		super.convert(context, helper, item, position);

		TextView noteContent = helper.getView(R.id.note_content_text);
		// Shown even for empty content, unlike the mixed row, which hides it then.
		noteContent.setVisibility(View.VISIBLE);
		noteContent.setText(item.getContent());
	}
	
}
