/*
 * Joins each agenda to its agenda_link rows that are not deleted and exposes the link's associated
 * id and type as agenda_assoc_id and agenda_assoc_type, the aliases AgendaQueryCriteria filters
 * on. queryAssocAgendas runs the query with a criteria object's condition and sort order and can
 * then attach reminders.
 */
package com.welsara.modules.agenda.provider;

import android.content.Context;
import android.net.Uri;

import com.welsara.common.Type;
import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.remind.service.RemindProviderHelper;

import java.util.List;

/**
 * 查询日程及其关联对象（agenda_link）的信息
 */
public class AgendaAssocQuery extends AgendaTeamingQuery {

    private static final String PATH = "assoc";
    public static final Uri URI = buildUri(PATH);

    @Override
    public void extendSelect(StringBuffer sb) {
        super.extendSelect(sb);
        sb.append(", agenda_link.assoc_id agenda_assoc_id, agenda_link.assoc_type agenda_assoc_type ");
    }

    @Override
    public void extendFrom(StringBuffer sb) {
        super.extendFrom(sb);
        // Because this is an inner join, agendas with no link whose delete_flag is 0 are dropped,
        // and an agenda with several such links yields one row per link.
        sb.append("inner join agenda_link on agenda_link.agenda_id = agenda.id and agenda_link.delete_flag = 0 ");
    }

    public static List<Agenda> queryAssocAgendas(Context context, AgendaQueryCriteria queryCriteria) {
        List<Agenda> agendas = queryAgendas(context, URI, queryCriteria.buildCondition(),
                null, queryCriteria.getSortOrder(), new AgendaAssocQuery());
        // Reminders are fetched one agenda at a time by UUID, and only when the criteria asks for
        // them.
        if (queryCriteria.isLoadReminds()) {
            for (Agenda agenda : agendas) {
                agenda.setRemind(RemindProviderHelper.getRemind(agenda.getUUID(), Type.AGENDA));
            }
        }
        return agendas;
    }

    @Override
    public String getPath() {
        return PATH;
    }
}
