package com.welsara.modules.collaboration.data.entity;

import com.welsara.base.data.entity.SyncableEntity;

/**
 * 组成员关系：哪个成员、在哪个组、角色和状态
 */
public class GroupMemberLink extends SyncableEntity {

    private int mGroupId;

    private int mMemberId;

    private GroupMemberRole mMemberRole;

    private GroupMemberStatus mMemberStatus;

    public int getGroupId() {
        return mGroupId;
    }

    public void setGroupId(int groupId) {
        mGroupId = groupId;
    }

    public int getMemberId() {
        return mMemberId;
    }

    public void setMemberId(int memberId) {
        mMemberId = memberId;
    }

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
}
