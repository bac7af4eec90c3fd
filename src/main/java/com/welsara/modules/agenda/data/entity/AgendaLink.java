/*
 * Agenda link record whose agenda id is stored as the foreign id of the inherited
 * CalendarItemLink.
 */
package com.welsara.modules.agenda.data.entity;

import com.welsara.modules.calendar.data.entity.CalendarItemLink;

public class AgendaLink extends CalendarItemLink {

    public int getAgendaId() {
        return getForeignId();
    }

    public void setAgendaId(int agendaId) {
        setForeignId(agendaId);
    }

}
