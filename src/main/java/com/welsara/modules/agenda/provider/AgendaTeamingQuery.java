/*
 * Adds teaming data to agenda queries through a pluggable helper. Each SQL-building step and the
 * row mapping first run the parent's version and then the helper's, so subclasses can swap the
 * helper through the constructor and keep this order. The default constructor uses the base
 * teaming helper for the agenda table and type, and the query is served under the teaming path.
 */
package com.welsara.modules.agenda.provider;

import android.database.Cursor;
import android.net.Uri;

import com.welsara.common.Type;
import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.collaboration.provider.teaming.TeamingBaseQueryHelper;

public class AgendaTeamingQuery extends AgendaBaseQuery {

    private static final String PATH = "teaming";
    public static final Uri URI = buildUri(PATH);

    protected final TeamingBaseQueryHelper mTeamingQueryHelper;

    public AgendaTeamingQuery(TeamingBaseQueryHelper helper) {
        mTeamingQueryHelper = helper;
    }

    public AgendaTeamingQuery() {
        this(new TeamingBaseQueryHelper("agenda", Type.AGENDA));
    }

    @Override
    public void extendSelect(StringBuffer sb) {
        super.extendSelect(sb);
        mTeamingQueryHelper.extendSelect(sb);
    }

    @Override
    public void extendFrom(StringBuffer sb) {
        super.extendFrom(sb);
        mTeamingQueryHelper.extendFrom(sb);
    }

    @Override
    public void extendWhere(StringBuffer sb) {
        super.extendWhere(sb);
        mTeamingQueryHelper.extendWhere(sb);
    }

    @Override
    public void create(Cursor cursor, Agenda t) {
        super.create(cursor, t);
        mTeamingQueryHelper.create(cursor, t);
    }

    @Override
    public String getPath() {
        return PATH;
    }
}
