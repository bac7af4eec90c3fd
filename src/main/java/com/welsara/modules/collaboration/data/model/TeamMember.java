/*
 * A team participant built from a customer summary whose member type, User or Customer, follows
 * how it was created, with factories converting to and from GroupMember. Equality compares user
 * ids only.
 */
package com.welsara.modules.collaboration.data.model;

import com.welsara.modules.collaboration.data.entity.TeamMemberType;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.support.faceinfo.FaceInfo;

public class TeamMember extends CustomerSimpleInfo {

    /**
     * Defaults to User; setCreatingWay may later overwrite the type.
     */
    public TeamMember() {
        this(TeamMemberType.User);
    }

    public TeamMember(TeamMemberType type) {
        mMemberType = type;
    }

    @Override
    public void setCreatingWay(Customer.CreatingWay creatingWay) {
        super.setCreatingWay(creatingWay);

        // A null creating way leaves the current type as it is; Master maps to User and every
        // other way maps to Customer.
        if (creatingWay != null) {
            if (creatingWay == Customer.CreatingWay.Master) {
                mMemberType = TeamMemberType.User;
            } else {
                mMemberType = TeamMemberType.Customer;
            }
        }
    }

    private TeamMemberType mMemberType;

    public TeamMemberType getMemberType() {
        return mMemberType;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        // Two members are equal when their user ids match, whatever their other fields; the
        // argument must be a TeamMember since it is cast directly.
        return ((TeamMember) obj).getUserId() == getUserId();
    }

    public static TeamMember createFrom(CustomerSimpleInfo customer) {
        // The type stays the default User, since the customer's creating way is not copied.
        TeamMember member = new TeamMember();
        member.setUserId(customer.getUserId());
        member.setName(customer.getName());

        member.setHeadPortrait(customer.getHeadPortrait());
        member.setHeadPortraitRes(customer.getHeadPortraitRes());
        return member;
    }

    public static TeamMember createFrom(GroupMember member) {
        TeamMember teamMember = new TeamMember();
        FaceInfo.copy(member, teamMember);
        teamMember.setUserId(member.getUserId());
        return teamMember;
    }

    public GroupMember createGroupMember() {
        // Role and status are left unset, so getRoleRes returns 0 until a caller sets them.
        GroupMember groupMember = new GroupMember();
        FaceInfo.copy(this, groupMember);
        groupMember.setUserId(getUserId());
        return groupMember;
    }

    @Override
    public String toString() {
        return String.format("TeamMember %s [%s = %s]",
                getName(), "memberId", getUserId());
    }
}
