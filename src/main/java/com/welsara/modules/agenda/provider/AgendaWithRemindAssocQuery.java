/*
 * Agenda query under the remind-with-assoc path that adds reminder columns on top of the
 * with-assoc query. Every SQL-building step and create first run the parent's version and then the
 * RemindQueryExtension built for the agenda table and type, so each row carries both association
 * and reminder data.
 */
package com.welsara.modules.agenda.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.common.Type;
import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.remind.provider.RemindQueryExtension;

import java.util.List;

/**
 * 有关联信息且关联提醒的日程
 */
public class AgendaWithRemindAssocQuery extends AgendaWithAssocQuery {

    private static final String PATH = "remind-with-assoc";
    public static final Uri URI = buildUri(PATH);

    /**
     * One extension per query object; its extendSelect, extendFrom, extendWhere and create are
     * called by the overrides below.
     */
    private RemindQueryExtension mRemindQueryExtension = new RemindQueryExtension("agenda", Type.AGENDA);

    @Override
    public void extendSelect(StringBuffer sb) {
        super.extendSelect(sb);
        mRemindQueryExtension.extendSelect(sb);
    }

    @Override
    public void extendFrom(StringBuffer sb) {
        super.extendFrom(sb);
        mRemindQueryExtension.extendFrom(sb);
    }

    @Override
    public void extendWhere(StringBuffer sb) {
        super.extendWhere(sb);
        mRemindQueryExtension.extendWhere(sb);
    }

    @Override
    public void create(Cursor cursor, Agenda t) {
        super.create(cursor, t);
        mRemindQueryExtension.create(cursor, t);
    }

    public static List<Agenda> queryRemindAgendas(Context context, String where, String[] selectionArgs, String orderBy) {
        return queryAgendas(context, URI, where, selectionArgs, orderBy, new AgendaWithRemindAssocQuery());
    }

    @Override
    public String getPath() {
        return PATH;
    }

}
