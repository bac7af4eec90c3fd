/*
 * Criteria for agenda lists. It adds an association filter and an agenda type filter to the base
 * condition, and carries a flag that tells AgendaAssocQuery.queryAssocAgendas whether to load
 * reminders. Setters return this so that calls can be chained.
 */
package com.welsara.modules.agenda.provider;

import com.welsara.base.provider.ProviderQueryCriteriaBase;
import com.welsara.modules.agenda.data.entity.Agenda;

public class AgendaQueryCriteria extends ProviderQueryCriteriaBase {

    private int mAssocType;
    private int mAssocId;
    private Agenda.AgendaType mAgendaType;
    private boolean mLoadReminds;

    @Override
    protected void extendCondition(StringBuilder sb) {
        // The association filter applies only when both type and id are non-zero, so setting just
        // one of them adds nothing. Its columns are the aliases that AgendaAssocQuery selects, so
        // this criteria only fits queries that select them.
        if (mAssocType != 0 && mAssocId != 0) {
            sb.append(String.format("and (agenda_assoc_id = %s and agenda_assoc_type = %s) ", mAssocId, mAssocType));
        }
        if (mAgendaType != null) {
            sb.append("and agenda_type =  " + mAgendaType.code + " ");
        }
    }

    public int getAssocType() {
        return mAssocType;
    }

    public AgendaQueryCriteria setAssocType(int assocType) {
        mAssocType = assocType;
        return this;
    }

    public int getAssocId() {
        return mAssocId;
    }

    public AgendaQueryCriteria setAssocId(int assocId) {
        mAssocId = assocId;
        return this;
    }

    public Agenda.AgendaType getAgendaType() {
        return mAgendaType;
    }

    public AgendaQueryCriteria setAgendaType(Agenda.AgendaType agendaType) {
        this.mAgendaType = agendaType;
        return this;
    }

    public AgendaQueryCriteria setLoadReminds(boolean loadReminds) {
        mLoadReminds = loadReminds;
        return this;
    }

    public boolean isLoadReminds() {
        return mLoadReminds;
    }
}
