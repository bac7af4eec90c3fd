/*
 * Links one member, by id and TeamMemberType, to a team id for sync.
 */
package com.welsara.modules.collaboration.data.entity;

import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;

public class TeamMemberLink extends SyncableEntity {

    private int mTeamId;

    private int mMemberId;

    private TeamMemberType mMemberType;

    /**
     * Defaults the member type to User, so a link built this way counts as a user member until
     * setMemberType changes it.
     */
    public TeamMemberLink() {
        this(TeamMemberType.User);
    }

    public TeamMemberLink(TeamMemberType type) {
        mMemberType = type;
    }


    public int getTeamId() {
        return mTeamId;
    }

    public void setTeamId(int teamId) {
        mTeamId = teamId;
    }

    public int getMemberId() {
        return mMemberId;
    }

    public void setMemberId(int memberId) {
        mMemberId = memberId;
    }

    public TeamMemberType getMemberType() {
        return mMemberType;
    }

    public void setMemberType(TeamMemberType memberType) {
        mMemberType = memberType;
    }

    /**
     * A CustomerSimpleInfo counts as equal when its user id matches this link's member id,
     * regardless of team id and member type. Any other object goes to SyncableEntity's equals.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof CustomerSimpleInfo) {
            return ((CustomerSimpleInfo) o).getUserId() == this.getMemberId();
        }

        return super.equals(o);
    }
}
