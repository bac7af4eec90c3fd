/*
 * Agenda query under the with-assoc path. It extends the access query with association columns
 * taken from its helper's with-assoc extension and fills each agenda's association fields from
 * them. Static helpers return a list, a single agenda, or one agenda by table id or UUID.
 */
package com.welsara.modules.agenda.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.common.Type;
import com.welsara.common.util.TextUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.agenda.data.columns.AgendaLinkColumns;
import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.agenda.data.entity.AgendaLink;
import com.welsara.modules.order.data.columns.OrderColumns;
import com.welsara.modules.order.data.entity.Order;

import java.util.List;

/**
 * 日程+关联信息
 */
public class AgendaWithAssocQuery extends AgendaAccessQuery {

    private static final String PATH = "with-assoc";
    public static final Uri URI = buildUri(PATH);

    @Override
    public void extendSelect(StringBuffer sb) {
        super.extendSelect(sb);
        getTeamingQueryHelper().getWithAssocQueryExtension().extendSelect(sb);
    }

    @Override
    public void create(Cursor cursor, Agenda t) {

        // The parent create must run first so that the agenda's id and category are set before the
        // association step and the fallback below read them.
        super.create(cursor, t);

        getTeamingQueryHelper().getWithAssocQueryExtension().create(cursor, t);

        // 自定义日程关联订单且无关联名称时，以订单编号作为关联名称
        if (TextUtil.isEmpty(t.getAssocName()) && t.getAgendaCategory() == Agenda.AgendaCategory.Custom) {
            // Does one extra provider lookup for each matching row, using the link that the
            // provider's get returns for this agenda id. Only an order link is used, and a missing
            // order leaves the name empty.
            AgendaLink link = ProviderFactory.getProvider(AgendaLinkColumns.INSTANCE).get("agenda_id = " + t.getId());
            if (link != null && link.getAssocType() == Type.ORDER) {
                Order order = ProviderFactory.getProvider(OrderColumns.INSTANCE).getAvailableById(link.getAssocId());
                if (order != null) {
                    t.setAssocName(order.getNo());
                }
            }
        }

    }

    public static List<Agenda> queryAgendas(Context context, String where, String[] selectionArgs, String orderBy) {
        return queryAgendas(context, URI, where, selectionArgs, orderBy, new AgendaWithAssocQuery());
    }

    public static Agenda queryAgenda(Context context, String where, String[] selectionArgs) {
        return queryAgenda(context, URI, where, selectionArgs, new AgendaWithAssocQuery());
    }

    public static Agenda queryAgendaByTableId(Context context, int id) {
        return queryAgenda(context, "_id = " + id, null);
    }

    public static Agenda queryAgendaByUUID(Context context, String uuid) {
        // The UUID is bound as a selection argument rather than placed in the SQL text.
        return queryAgenda(context, "uuid = ?", new String[]{uuid});
    }

    @Override
    public String getPath() {
        return PATH;
    }

}
