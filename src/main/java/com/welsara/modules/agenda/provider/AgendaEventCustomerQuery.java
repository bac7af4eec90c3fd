/*
 * Customer contact-record query limited to customers linked to event-category agendas. extendFrom
 * joins agenda_link to the customer and then agenda to the link, keeping only undeleted agendas of
 * the Event category. extendSelect adds the agenda id and the agenda content as agenda_event_type,
 * and create copies that text into the customer's service event.
 */
package com.welsara.modules.agenda.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.provider.CustomerContactRecordQuery;

import java.util.List;

public class AgendaEventCustomerQuery extends CustomerContactRecordQuery {

    private static final String PATH = "for-agenda-event";
    public static final Uri URI = buildUri(PATH);

    @Override
    public void extendSelect(StringBuffer sb) {
        super.extendSelect(sb);
        sb.append(", agenda_link.agenda_id ");
        sb.append(", agenda.content agenda_event_type ");
    }

    @Override
    public void extendFrom(StringBuffer sb) {
        super.extendFrom(sb);
        sb.append("inner join agenda_link on agenda_link.assoc_id = customer.id "
                + "and agenda_link.assoc_type = 11 and agenda_link.delete_flag = 0 ");
        // This join reads agenda_link columns, so it must be appended after the agenda_link join
        // above.
        sb.append("inner join agenda on agenda_link.agenda_id = agenda.id "
                + "and agenda.agenda_category = " + Agenda.AgendaCategory.Event.code + " and agenda.delete_flag = 0 ");
    }

    @Override
    public void create(Cursor cursor, CustomerSimpleInfo t) {
        super.create(cursor, t);
        // getColumnIndexOrThrow fails if the agenda_event_type alias from extendSelect is missing
        // from the query.
        t.setServiceEvent(cursor.getString(cursor.getColumnIndexOrThrow("agenda_event_type")));
    }

    public static List<CustomerSimpleInfo> queryAgendaCustomers(Context context) {
        return query(context, URI, null, null, null, new AgendaEventCustomerQuery());
    }

    @Override
    public String getViewGroupSql() {
        // Both group clauses collapse rows to one per agenda id; the view variant also sorts by
        // the lower-cased customer sort key.
        return "group by agenda_id order by lower(customer.sort_key) ";
    }

    @Override
    public String getGroupSql() {
        return "group by agenda_id ";
    }

    @Override
    public String getPath() {
        return PATH;
    }
}
