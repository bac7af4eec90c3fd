package com.welsara.modules.calendar.data.model.impl;

import com.welsara.modules.calendar.data.model.CalendarData;
import com.welsara.modules.note.data.entity.Note;
import com.welsara.modules.remind.data.model.impl.RemindNoteData;

/**
 * A note with a remind time, shown in the calendar as a Remind item. The content carries the
 * "/pictures,records" suffix of {@link RemindNoteData}, which the note row splits off.
 */
public class CalendarNoteData extends RemindNoteData implements CalendarData {

    public CalendarNoteData(Note note) {
        super(note);
    }

    @Override
    public DataType getType() {
        return DataType.Remind;
    }

    @Override
    public long getStartTime() {
        return getRemindTime();
    }

    @Override
    public long getEndTime() {
        return getRemindTime();
    }
}
