/*
 * Turns a Note into an operation record. The stored value is the note's text followed by markers
 * for an attached picture and an attached audio recording. The owner is taken from the note's
 * noteable id and type, so only noteable types 10 and 11 give the record a Customer owner.
 */
package com.welsara.modules.operation.data.entity;

import android.text.TextUtils;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.note.data.entity.Note;
import com.welsara.modules.operation.data.columns.NoteOperationColumns;

public class NoteOperation extends ValueTypeOperation implements IOperationBuilder<Note> {

    public String getNoteContent() {
        return getValue();
    }

    public void setNoteContent(String noteContent) {
        setValue(noteContent);
    }

    @Override
    public ColumnsType getColumnsType() {
        return NoteOperationColumns.INSTANCE;
    }

    @Override
    public boolean buildOperation(Note note, OperationType operationType) {
        super.buildOperation(note.getId(), OperationAssoc.Note, operationType);

        Note.NoteInfo noteInfo = note.getNoteInfo();
        setBelongTo(note.getNoteableId());
        setBelongType(OperationBelongType.fromType(note.getNoteableType()));
        // Uses an empty string when the note has no content, so the markers can still be appended.
        StringBuffer sb = new StringBuffer(TextUtils.isEmpty(note.getContent()) ? "" : note.getContent());
        // Without note info, no markers are added. With both attachments, the picture marker comes
        // before the audio marker.
        if (noteInfo != null) {
            if (noteInfo.isHasPicture())
                sb.append("[图片]");
            if (noteInfo.isHasAudio())
                sb.append("[录音]");

        }
        setNoteContent(sb.toString());
        if (operationType == OperationType.NoteDelete) {
            setMarkDelete(1);
        }
        return true;
    }
}
