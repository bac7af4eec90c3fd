/*
 * Contract for entities with two settable flags: teaming, and leader status.
 */
package com.welsara.modules.collaboration.data.model;

public interface ITeamingBaseEntity {

    public boolean isTeaming();

    public void setIsTeaming(boolean isTeaming);

    /**
     * 是否是分组的领袖
     */
    public boolean isLeader();

    public void setIsLeader(boolean isLeader);
}
