/*
 * Contract for objects carrying a Team that callers can read and replace.
 */
package com.welsara.modules.collaboration.data.model;

import com.welsara.modules.collaboration.data.entity.Team;

public interface ICollaboratable {

    Team getTeam();

    void setTeam(Team team);
}
