/*
 * Fills the note-reminder row from a CalendarNoteData entry. The entry's content may end in a
 * "/pictures,records" suffix. The text before the last slash becomes the displayed content, and
 * the two counts control the picture and recording badges, which show a total label only when no
 * text remains. The remind icon follows the note's remind setting, and the time shown is the
 * entry's remind time.
 */
package com.welsara.modules.calendar.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.common.ui.expandable.BaseExpandableAdapterHelper;
import com.welsara.modules.calendar.data.model.CalendarData;
import com.welsara.modules.calendar.data.model.impl.CalendarNoteData;
import com.welsara.modules.note.data.entity.Note;
import com.welsara.modules.remind.data.model.RemindInadvance;
import com.cyrofen.baoyi.R;

public class CalendarHomeAdapterNoteRemindPopulation extends CalendarHomeAdapter.CalendarHomeAdapterChildPopulation {

    public CalendarHomeAdapterNoteRemindPopulation(BaseExpandableAdapterHelper adapter) {
        super(adapter);
    }

    @Override
    public View getChildConvertView(int groupPosition, int childPosition) {
        return resetNoteRemindView();
    }

    private View resetNoteRemindView() {
        return View.inflate(getContext(), R.layout.calendar_home_list_item_note_remind, null);
    }

    @Override
    public void convertChild(AbsBaseAdapter.ViewHolder holder, final CalendarData item, int groupPosition, int childPosition) {
        displayNoteRemind(holder, item);
    }

    private void displayNoteRemind(AbsBaseAdapter.ViewHolder holder, CalendarData item){
        TextView scheduleRemindTimeNote = (TextView) holder.getView(R.id.schedule_remind_time);
        TextView scheduleRemindContentNote = (TextView) holder.getView(R.id.schedule_remind_content);
        ImageView remindImgNote = (ImageView) holder.getView(R.id.img_task_remind);
        LinearLayout mixLayout = (LinearLayout) holder.getView(R.id.note_mix_layout);
        TextView pictures = (TextView) holder.getView(R.id.schedule_picture_count);
        TextView audios = (TextView) holder.getView(R.id.schedule_audio_count);

        scheduleRemindTimeNote.setTextColor(Color.parseColor("#333333"));
        scheduleRemindContentNote.setTextColor(Color.parseColor("#ff525252"));

        // The cast relies on the adapter routing only CalendarNoteData here. A null note or a null
        // remind hides the bell, just as Never does.
        Note note = ((CalendarNoteData)item).getNote();
        if (note != null && note.getRemind() != null &&
                note.getRemind().getRemindInadvance() != RemindInadvance.Never) {
            remindImgNote.setVisibility(View.VISIBLE);
        } else {
            remindImgNote.setVisibility(View.GONE);
        }

        String contentNote = item.getContent();

        // Bounds are set from the intrinsic size because setCompoundDrawables draws a drawable
        // only within bounds that have already been set.
        Drawable drawableRecord = this.getContext().getResources().getDrawable(R.mipmap.note_record);
        drawableRecord.setBounds(0,0,drawableRecord.getIntrinsicWidth(),drawableRecord.getIntrinsicHeight());

        //  记录
        audios.setCompoundDrawables(drawableRecord, null, null, null);

        Drawable drawablePhoto = this.getContext().getResources().getDrawable(R.mipmap.note_select_picture);
        drawablePhoto.setBounds(0,0,drawablePhoto.getIntrinsicWidth(),drawablePhoto.getIntrinsicHeight());

        // 照片
        pictures.setCompoundDrawables(drawablePhoto, null, null, null);

        // Only the last slash splits the content, so "a/b/2,1" keeps "a/b" as its text. Content
        // without a slash hides the whole badge row.
        int index = contentNote.lastIndexOf("/");

        if (index != -1) {
            mixLayout.setVisibility(View.VISIBLE);
            // The suffix must hold at least two comma-separated integers, otherwise parsing
            // throws. For example, "Meeting/2,0" gives the text "Meeting", shows the picture badge
            // and hides the recording badge.
            String[] strings = contentNote.substring(index + 1).split(",");
            contentNote = contentNote.substring(0, index);
            int pictureCount = Integer.valueOf(strings[0]);
            int recordCount = Integer.valueOf(strings[1]);

            pictures.setVisibility(pictureCount > 0 ? View.VISIBLE : View.GONE);
            audios.setVisibility(recordCount > 0 ? View.VISIBLE : View.GONE);

            // Totals are spelled out only when the note has no text; with text, both labels are
            // cleared and only the icons show. For example, "/3,1" labels the badges with totals
            // of 3 pictures and 1 recording.
            String prefixPicture = TextUtils.isEmpty(contentNote) ? String.format("共%s张", pictureCount) : null;
            String prefixAudio = TextUtils.isEmpty(contentNote) ? String.format("共%s条", recordCount) : null;

            pictures.setText(prefixPicture);
            audios.setText(prefixAudio);
        } else {
            mixLayout.setVisibility(View.GONE);
        }

        // This row uses the remind time rather than the start time, formatted as HH:mm.
        scheduleRemindTimeNote.setText(formatAgendaTime(item.getRemindTime()));
        // The content view is hidden when the stripped text is empty, as for an attachment-only
        // note such as "/1,0".
        scheduleRemindContentNote.setVisibility(TextUtils.isEmpty(contentNote) ? View.GONE : View.VISIBLE);
        scheduleRemindContentNote.setText(contentNote);
        scheduleRemindTimeNote.setVisibility(View.VISIBLE);
    }
}
