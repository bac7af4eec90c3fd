/*
 * Agenda query served under the access path. It keeps the teaming joins of its parent but uses a
 * secondary access helper built for the agenda table, the agenda type and the agenda_link table
 * keyed by agenda_id.
 */
package com.welsara.modules.agenda.provider;

import android.net.Uri;

import com.welsara.common.Type;
import com.welsara.modules.collaboration.provider.teaming.TeamingSecondaryAccessQueryHelper;

public class AgendaAccessQuery extends AgendaTeamingQuery {

    private static final String PATH = "access";
    public static final Uri URI = buildUri(PATH);

    public AgendaAccessQuery() {
        super(new TeamingSecondaryAccessQueryHelper("agenda", Type.AGENDA, "agenda_link", "agenda_id"));
    }

    /**
     * Casts back to the concrete helper type so subclasses such as AgendaWithAssocQuery can reach
     * its with-assoc extension.
     */
    public TeamingSecondaryAccessQueryHelper getTeamingQueryHelper() {
        return (TeamingSecondaryAccessQueryHelper) mTeamingQueryHelper;
    }

    @Override
    public String getGroupSql() {
        // Collapses the result to one row per agenda id.
        return "group by agenda.id ";
    }

    @Override
    public String getPath() {
        return PATH;
    }
}
