/*
 * Holds one group's data for sync: its name, a leader given both as an id and as a Leader object,
 * a description, a status, the member list and a GroupMemberRole. The leader id and the Leader
 * object have separate setters, and neither one updates the other. The nested GroupStatus enum
 * turns stored integer codes into statuses.
 */
package com.welsara.modules.collaboration.data.entity;

import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.modules.collaboration.data.model.GroupMember;
import com.welsara.modules.collaboration.data.model.Leader;

import java.util.List;

public class Group extends SyncableEntity {

    public static enum GroupStatus {
        Normal(1),
        Inactive(2),
        Disband(3),
        ;

        public final int code;

        private GroupStatus(int code) {
            this.code = code;
        }

        /**
         * Scans values() in order and returns the status whose code matches, so 3 gives Disband.
         * Any other code, such as 0, gives null, which callers must handle.
         */
        public static GroupStatus fromCode(int code) {
            for (GroupStatus s : values()) {
                if (s.code == code) {
                    return s;
                }
            }
            return null;
        }
    }

    private String mName;
    private int mLeaderId;
    private Leader mLeader;

    private String mDescription;

    /**
     * A new group starts as Normal rather than null until setStatus is called.
     */
    private GroupStatus mStatus = GroupStatus.Normal;

    private List<GroupMember> mMembers;

    // 在当前组中的角色
    private GroupMemberRole mCurrentRole;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getLeaderId() {
        return mLeaderId;
    }

    public void setLeaderId(int leaderId) {
        mLeaderId = leaderId;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public GroupStatus getStatus() {
        return mStatus;
    }

    public void setStatus(GroupStatus status) {
        mStatus = status;
    }

    public Leader getLeader() {
        return mLeader;
    }

    public void setLeader(Leader leader) {
        mLeader = leader;
    }

    public List<GroupMember> getMembers() {
        return mMembers;
    }

    public void setMembers(List<GroupMember> members) {
        mMembers = members;
    }

    public GroupMemberRole getCurrentRole() {
        return mCurrentRole;
    }

    public void setCurrentRole(GroupMemberRole currentRole) {
        mCurrentRole = currentRole;
    }

}
