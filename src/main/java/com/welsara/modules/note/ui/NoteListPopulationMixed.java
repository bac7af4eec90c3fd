/*
 * Fills the mixed-attachment row. After the shared time fields, it shows the mix layout, shows or
 * hides small picture and audio markers from the note info's flags, and shows the content text,
 * hidden when the content is empty.
 */
package com.welsara.modules.note.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.util.ScreenUtil;
import com.welsara.modules.note.data.entity.Note;
import com.cyrofen.baoyi.R;

public class NoteListPopulationMixed extends NoteListPopulation.BaseItemPopulation {
	
	NoteListPopulationMixed() {
		super(NoteListPopulation.NoteItem.Mixed);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void convert(Context context, AbsBaseAdapter.ViewHolder helper, Note item, int position) {
		super.convert(context, helper, item, position);

		Note.NoteInfo info = item.getNoteInfo();
		helper.getView(R.id.note_mix_layout).setVisibility(View.VISIBLE);
		helper.getView(R.id.note_mix_picture).setVisibility(info.isHasPicture() ? View.VISIBLE : View.GONE);
		helper.getView(R.id.note_mix_audio).setVisibility(info.isHasAudio() ? View.VISIBLE : View.GONE);
		TextView noteContent = helper.getView(R.id.note_content_text);
		// Caps the text width at the current screen width less 80dp, both in pixels.
		int widthDis = ScreenUtil.dip2px(context, 80);
		noteContent.setMaxWidth(ScreenUtil.getCurrentScreenWidth(context) - widthDis);
		noteContent.setVisibility(TextUtils.isEmpty(item.getContent()) ? View.GONE : View.VISIBLE);
		noteContent.setText(item.getContent());
	}
	
}
