/*
 * Lists the customers linked to a given agenda. It joins agenda_link rows that are not deleted and
 * have a fixed assoc_type onto customer ids, and adds the link's agenda_id to the selected
 * columns.
 */
package com.welsara.modules.agenda.provider;

import android.content.Context;
import android.net.Uri;

import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.provider.CustomerOnlyQuery;

import java.util.List;

public class AgendaCustomerQuery extends CustomerOnlyQuery {

    private static final String PATH = "for-agenda";
    public static final Uri URI = buildUri(PATH);

    @Override
    public void extendSelect(StringBuffer sb) {
        super.extendSelect(sb);
        sb.append(", agenda_link.agenda_id ");
    }

    @Override
    public void extendFrom(StringBuffer sb) {
        super.extendFrom(sb);
        sb.append("inner join agenda_link on agenda_link.assoc_id = customer.id " +
                "and agenda_link.assoc_type = 11 and agenda_link.delete_flag = 0 ");
    }

    public static List<CustomerSimpleInfo> queryAgendaCustomers(Context context, int agendaId) {
        // Filters on the agenda_id column that extendSelect adds; the id is an int, so it is
        // placed into the SQL text directly.
        String where = "agenda_id = " + agendaId;
        return query(context, URI, where, null, null, new AgendaCustomerQuery());
    }

    @Override
    public String getPath() {
        return PATH;
    }
}
