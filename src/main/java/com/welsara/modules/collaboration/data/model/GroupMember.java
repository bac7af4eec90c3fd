/*
 * Adds a group role and a membership status to a user summary and derives display values from
 * them: a drawable for the role, and whether the member has left.
 */
package com.welsara.modules.collaboration.data.model;

import com.welsara.modules.collaboration.data.entity.GroupMemberRole;
import com.welsara.modules.collaboration.data.entity.GroupMemberStatus;
import com.welsara.modules.user.data.model.UserSimpleInfo;
import com.cyrofen.baoyi.R;

public class GroupMember extends UserSimpleInfo {

    private GroupMemberRole mMemberRole;

    private GroupMemberStatus mMemberStatus;

    public GroupMemberRole getMemberRole() {
        return mMemberRole;
    }

    public void setMemberRole(GroupMemberRole memberRole) {
        mMemberRole = memberRole;
    }

    public GroupMemberStatus getMemberStatus() {
        return mMemberStatus;
    }

    public void setMemberStatus(GroupMemberStatus memberStatus) {
        mMemberStatus = memberStatus;
    }

    @Override
    public String toString() {
        // The user id is what this debug string labels as memberId.
        return String.format("GroupMember %s [%s = %s]",
                getName(), "memberId", getUserId());
    }

    public int getRoleRes() {
        if (mMemberRole == GroupMemberRole.MasterAdmin) {
            return R.drawable.ic_group_master_admin;
        } else if (mMemberRole == GroupMemberRole.Admin) {
            return R.drawable.ic_group_admin;
        }
        // Zero means no icon: any role other than MasterAdmin or Admin, including null, falls
        // through to here.
        return 0;
    }

    public boolean isLeaving() {
        return mMemberStatus == GroupMemberStatus.Left;
    }
}
