/*
 * Finds the team linked to an association type and id, or builds a new unsaved Team with those
 * keys when none is found.
 */
package com.welsara.modules.collaboration.ui.team;

import com.welsara.modules.collaboration.data.entity.Team;
import com.welsara.modules.collaboration.data.model.ICollaboratable;
import com.welsara.modules.collaboration.service.TeamProviderHelper;

public class TeamInfoLoader {

    public static Team loadTeamInfo(int assocType, int assocId) {
        Team team = TeamProviderHelper.getByAssoc(assocType, assocId);
        if (null == team) {
            team = new Team();
            team.setAssocType(assocType);
            team.setAssocId(assocId);
        }
        return team;
    }

    public static Team loadTeamInfo(int assocType, int assocId, ICollaboratable collaboratable) {
        // The loaded or new team is stored on the collaboratable, and what it then holds is
        // returned.
        collaboratable.setTeam(loadTeamInfo(assocType, assocId));
        return collaboratable.getTeam();
    }

}
