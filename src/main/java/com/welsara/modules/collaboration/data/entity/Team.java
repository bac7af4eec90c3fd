/*
 * Holds one team's data for sync: its name, the owning group id, a leader as both an id and a
 * Leader object, an assoc type and id pair, a status, the member list and a TeamMemberRole. When a
 * Leader object is given, setLeader copies the leader's user id into the leader id so the two stay
 * matched. setLeaderId on its own leaves the Leader object as it was. TeamStatus turns stored
 * integer codes into statuses.
 */
package com.welsara.modules.collaboration.data.entity;

import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.modules.collaboration.data.model.Leader;
import com.welsara.modules.collaboration.data.model.TeamMember;

import java.util.List;

public class Team extends SyncableEntity {

    /**
     * Codes start at 0 here, unlike GroupStatus, so an int left at its default of 0 reads back as
     * Normal.
     */
    public static enum TeamStatus {
        Normal(0, "正常"),
        Dirty(1, "脏数据"),
        ;

        public final int code;
        public final String label;

        private TeamStatus(int code, String label) {
            this.code = code;
            this.label = label;
        }

        /**
         * Linear scan: 0 gives Normal, 1 gives Dirty, and any other code returns null.
         */
        public static TeamStatus fromCode(int code) {
            for (TeamStatus s : values()) {
                if (s.code == code) {
                    return s;
                }
            }
            return null;
        }
    }

    /**
     * 团队名称
     */
    private String mName;

    /**
     * 团队负责人ID
     */
    private int mLeaderId;

    /**
     * 团队负责人信息
     */
    private Leader mLeader;

    /**
     * 所属组
     */
    private int mGroupId;

    private int mAssocType;

    private int mAssocId;

    /**
     * 状态： 正常 （0） 脏数据（1）
     */
    private TeamStatus mStatus = TeamStatus.Normal;

    private List<TeamMember> mMembers;

    // 在当前团队中的角色
    private TeamMemberRole mCurrentRole;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getGroupId() {
        return mGroupId;
    }

    public void setGroupId(int groupId) {
        mGroupId = groupId;
    }

    public int getLeaderId() {
        return mLeaderId;
    }

    public void setLeaderId(int leaderId) {
        mLeaderId = leaderId;
    }

    public int getAssocType() {
        return mAssocType;
    }

    public void setAssocType(int assocType) {
        mAssocType = assocType;
    }

    public int getAssocId() {
        return mAssocId;
    }

    public void setAssocId(int assocId) {
        mAssocId = assocId;
    }

    public TeamStatus getStatus() {
        return mStatus;
    }

    public void setStatus(TeamStatus status) {
        mStatus = status;
    }

    public Leader getLeader() {
        return mLeader;
    }

    public void setLeader(Leader leader) {
        mLeader = leader;
        // A null leader clears mLeader but keeps the previous leader id, so getLeaderId can still
        // return the old value.
        if (leader != null) {
            this.setLeaderId(leader.getUserId());
        }
    }

    public List<TeamMember> getMembers() {
        return mMembers;
    }

    public void setMembers(List<TeamMember> members) {
        mMembers = members;
    }

    public TeamMemberRole getCurrentRole() {
        return mCurrentRole;
    }

    public void setCurrentRole(TeamMemberRole currentRole) {
        mCurrentRole = currentRole;
    }

}
