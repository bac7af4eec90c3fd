/*
 * Adapts a Note to RemindData. Display content is built once at construction from the note text
 * plus, for notes that are not pure text, counts of image and audio attachments.
 */
package com.welsara.modules.remind.data.model.impl;

import com.welsara.modules.note.data.entity.Note;
import com.welsara.modules.remind.data.model.RemindData;
import com.welsara.modules.remind.data.model.RemindDataBase;
import com.cyrofen.baoyi.R;

public class RemindNoteData extends RemindDataBase implements RemindData {

    private Note mNote;

    private String mContent;

    public RemindNoteData(Note note) {
        super(note);
        mNote = note;

        StringBuffer sb = new StringBuffer();
        // 这里判断一下mNote的内容是否是空的。不为空，再向sb添加内容。
        if (mNote.getContent() != null) {
            sb.append(mNote.getContent());
        }
        Note.NoteInfo noteInfo = mNote.getNoteInfo();
        // Example: text Meeting with two images and one audio file gives Meeting/2,1.
        if (!mNote.isPureText()) {
            sb.append("/" + noteInfo.getAttachments("image/*").size() + "," +
                      noteInfo.getAttachments("audio/*").size());
        }

        mContent = sb.toString();
    }


    @Override
    public String getContent() {
        return mContent;
    }

    @Override
    public long getRemindTime() {
        // Yields 0 when the note has no remind attached.
        return mNote.getRemind() != null ? mNote.getRemind().getRemindTime() : 0;
    }

    public Note getNote() {
        return mNote;
    }

    @Override
    public int getIconRes() {
        return R.mipmap.ic_agenda_note;
    }
}
