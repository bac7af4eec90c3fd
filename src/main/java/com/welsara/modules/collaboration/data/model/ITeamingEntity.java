/*
 * Extends the teaming contract with two more settable flags, suspension and access.
 */
package com.welsara.modules.collaboration.data.model;

public interface ITeamingEntity extends ITeamingBaseEntity {

    public boolean isSuspending();

    public void setIsSuspending(boolean isSuspending);

    public boolean isHasAccess();

    public void setHasAccess(boolean hasAccess);
}
