/*
 * Agenda query under the remind path that adds reminder data to the access query, without the
 * association columns. Each SQL-building step and create first call the parent, then the
 * RemindQueryExtension built for the agenda table and type.
 */
package com.welsara.modules.agenda.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.common.Type;
import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.remind.provider.RemindQueryExtension;

import java.util.List;

public class AgendaWithRemindQuery extends AgendaAccessQuery {

    private static final String PATH = "remind";
    public static final Uri URI = buildUri(PATH);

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
        // The parent mapping runs first so the access fields are set before the reminder fields.
        super.create(cursor, t);
        mRemindQueryExtension.create(cursor, t);
    }

    public static List<Agenda> queryRemindAgendas(Context context, String where, String[] selectionArgs, String orderBy) {
        // A new query object is built for each call, so its extension is not shared between
        // queries.
        return queryAgendas(context, URI, where, selectionArgs, orderBy, new AgendaWithRemindQuery());
    }

    @Override
    public String getPath() {
        return PATH;
    }
}
