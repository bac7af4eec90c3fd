/*
 * Adapts an Agenda entity to the RemindData contract, reading the remind time, content, icon and
 * associated name from the wrapped agenda on every call, so later changes to the agenda show
 * through.
 */
package com.welsara.modules.remind.data.model.impl;

import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.remind.data.model.RemindData;
import com.welsara.modules.remind.data.model.RemindDataBase;
import com.cyrofen.baoyi.R;

public class RemindAgendaData extends RemindDataBase implements RemindData {

    protected Agenda mAgenda;

    public RemindAgendaData(Agenda agenda) {
        super(agenda);
        mAgenda = agenda;
    }

    @Override
    public long getRemindTime() {
        // An agenda with no remind attached reads as remind time 0 instead of failing on null.
        return mAgenda.getRemind() != null ? mAgenda.getRemind().getRemindTime() : 0;
    }

    @Override
    public String getContent() {
        return mAgenda.getContent();
    }

    @Override
    public int getIconRes() {
        // Falls back to the generic agenda icon when the agenda has no type.
        return mAgenda.getAgendaType() != null ? mAgenda.getAgendaType().iconRes : R.mipmap.ic_agenda;
    }

    @Override
    public String getAssocName() {
        return mAgenda.getAssocName();
    }

    @Override
    public int getAssocIconRes() {
        return R.drawable.calendar_item_assoc;
    }

    public Agenda getAgenda() {
        return mAgenda;
    }
}
