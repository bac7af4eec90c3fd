/*
 * Supplies note reminders to the calendar. loadCalendarFlags returns their remind times in
 * milliseconds as day markers, and loadCalendarRemindDatas wraps each reminded note in
 * CalendarNoteData. Both methods read through RemindNoteLoader.loadRemindNotes.
 */
package com.welsara.modules.calendar.loader.impl;

import com.welsara.modules.calendar.CalendarConfig;
import com.welsara.modules.calendar.data.model.CalendarData;
import com.welsara.modules.calendar.data.model.impl.CalendarNoteData;
import com.welsara.modules.calendar.loader.CalendarDailyRemindDataLoader;
import com.welsara.modules.calendar.loader.CalendarMillisFlagsLoader;
import com.welsara.modules.note.data.entity.Note;
import com.welsara.modules.note.service.NoteProviderHelper;
import com.welsara.modules.remind.loader.impl.RemindNoteLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalendarNoteLoader implements CalendarMillisFlagsLoader,
        CalendarDailyRemindDataLoader {

    public static CalendarNoteLoader instance = new CalendarNoteLoader();

    @Override
    public boolean isCalendarDataLoadEnabled() {
        return CalendarConfig.CalendarItemFilterConfig.NOTE;
    }

    @Override
    public List<Long> loadCalendarFlags(Date displayStart, Date displayEnd, Date flagDate) {

        List<Long> flags = new ArrayList<Long>();
        // The query window starts at flagDate rather than displayStart, so reminders before
        // flagDate give no marker.
        List<Note> notes = RemindNoteLoader.loadRemindNotes(flagDate, displayEnd);

        for (Note note : notes) {
            flags.add(note.getRemindTime());
        }


        return flags;
    }

    @Override
    public List<CalendarData> loadCalendarRemindDatas(Date displayStart, Date displayEnd) {
        List<CalendarData> dataList = new ArrayList<CalendarData>();

        List<Note> notes = RemindNoteLoader.loadRemindNotes(displayStart, displayEnd);
        for (Note note : notes) {
            // Each note goes through NoteProviderHelper.loadNoteInfo before it is wrapped, so the
            // data object is built from the note after that call.
            NoteProviderHelper.loadNoteInfo(note);
            CalendarNoteData data = new CalendarNoteData(note);
            dataList.add(data);
        }

        return dataList;
    }
}
