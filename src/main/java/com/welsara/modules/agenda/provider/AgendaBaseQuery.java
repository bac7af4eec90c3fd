/*
 * Root of the agenda provider queries. It binds the query template to the agenda columns and
 * builds each subclass URI by appending a path to the agenda content URI. Its static helpers run a
 * list query or a single-row query, passing the given query object into an anonymous mapper. Each
 * row is therefore filled by that object's create, so the subclass overrides decide how rows
 * become Agenda objects.
 */
package com.welsara.modules.agenda.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.provider.ProviderQuery;
import com.welsara.base.provider.ProviderQueryTemplateBase;
import com.welsara.modules.agenda.data.columns.AgendaColumns;
import com.welsara.modules.agenda.data.entity.Agenda;

import java.util.List;

public class AgendaBaseQuery extends ProviderQueryTemplateBase<Agenda> {

    public AgendaBaseQuery() {
        super(AgendaColumns.INSTANCE);
    }

    protected static Uri buildUri(String path) {
        return Uri.withAppendedPath(AgendaColumns.CONTENT_URI, path);
    }

    protected static List<Agenda> queryAgendas(Context context, Uri uri, String where, String[] selectionArgs,
                                               String orderBy, final AgendaBaseQuery query) {
        // The mapper makes a new Agenda for each row and hands it to query.create, which is why
        // the query parameter is final.
        return query(context, uri, where, selectionArgs, orderBy, new ProviderQuery.QueryMapper<Agenda>() {

            @Override
            public Agenda createInstance() {
                return new Agenda();
            }

            @Override
            public void create(Cursor cursor, Agenda t) {
                query.create(cursor, t);
            }
        });
    }

    protected static Agenda queryAgenda(Context context, Uri uri, String where, String[] selectionArgs, final AgendaBaseQuery query) {
        return queryOne(context, uri, where, selectionArgs, new ProviderQuery.QueryMapper<Agenda>() {

            @Override
            public Agenda createInstance() {
                return new Agenda();
            }

            @Override
            public void create(Cursor cursor, Agenda t) {
                query.create(cursor, t);
            }
        });
    }
}
