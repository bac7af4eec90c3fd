package com.welsara.modules.calendar.data.model.impl;

import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.calendar.data.model.CalendarData;
import com.welsara.modules.remind.data.model.impl.RemindAgendaData;

/**
 * An agenda shown in the calendar. Normal agendas are shown as Agenda, service reminders as Event
 * and agendas found by their remind as Remind.
 */
public class CalendarAgendaData extends RemindAgendaData implements CalendarData {

    private DataType mType;

    public CalendarAgendaData(Agenda agenda, DataType type) {
        super(agenda);
        mType = type;
    }

    @Override
    public DataType getType() {
        return mType;
    }

    /**
     * The agenda date plus its HHmm start time, e.g. 09:30 on the agenda's day.
     */
    @Override
    public long getStartTime() {
        return mAgenda.getStartTimeCal().getTimeInMillis();
    }

    @Override
    public long getEndTime() {
        return mAgenda.getEndTimeCal().getTimeInMillis();
    }
}
