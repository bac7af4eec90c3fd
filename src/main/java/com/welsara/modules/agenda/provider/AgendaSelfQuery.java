/*
 * Agenda query served under the self path. It keeps the teaming joins of its parent but uses a
 * secondary self helper built for the agenda table and agenda type.
 */
package com.welsara.modules.agenda.provider;

import android.net.Uri;

import com.welsara.common.Type;
import com.welsara.modules.collaboration.provider.teaming.TeamingSecondarySelfQueryHelper;

public class AgendaSelfQuery extends AgendaTeamingQuery {

    private static final String PATH = "self";
    public static final Uri URI = buildUri(PATH);

    public AgendaSelfQuery() {
        super(new TeamingSecondarySelfQueryHelper("agenda", Type.AGENDA));
    }

    @Override
    public String getPath() {
        return PATH;
    }
}
