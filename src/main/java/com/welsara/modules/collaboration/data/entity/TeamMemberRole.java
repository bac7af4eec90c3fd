/*
 * Defines team roles, each with a hasAccess flag, an isDirectPermission flag and a bit mask OR-ed
 * from TeamMemberPermissions; hasPermission checks an action flag against that mask. Leader and
 * MasterAdmin have the same mask and differ only in isDirectPermission.
 */
package com.welsara.modules.collaboration.data.entity;

public enum TeamMemberRole {


    /**
     * 负责人
     */
    Leader(true, true,
            TeamMemberPermissions.TEAM_DATA_DELETE |
                    TeamMemberPermissions.TEAM_CORE_DATA_MODIFY |
                    TeamMemberPermissions.TEAM_FULL_DATA_MODIFY |
                    TeamMemberPermissions.TEAM_LEADER_TRANSFER |
                    TeamMemberPermissions.MEMBER_INVITE |
                    TeamMemberPermissions.MEMBER_REMOVE
    ),

    /**
     * 超级管理员
     */
    MasterAdmin(true, false,
            TeamMemberPermissions.TEAM_DATA_DELETE |
                    TeamMemberPermissions.TEAM_CORE_DATA_MODIFY |
                    TeamMemberPermissions.TEAM_FULL_DATA_MODIFY |
                    TeamMemberPermissions.TEAM_LEADER_TRANSFER |
                    TeamMemberPermissions.MEMBER_INVITE |
                    TeamMemberPermissions.MEMBER_REMOVE
    ),

    /**
     * 管理员
     */
    Admin(true, false,
            TeamMemberPermissions.TEAM_CORE_DATA_MODIFY | // 核心数据
                    TeamMemberPermissions.TEAM_FULL_DATA_MODIFY |
                    TeamMemberPermissions.TEAM_LEADER_TRANSFER |
                    TeamMemberPermissions.MEMBER_INVITE |
                    TeamMemberPermissions.MEMBER_REMOVE
            ),

    /**
     * 团队负责人
     */
    @Deprecated
    Manager(false, false, 0),

    /**
     * 团队助理 -- 暂废弃
     */
    @Deprecated
    Assistant(false, false, 0),




    /**
     * 普通成员
     */
    Member(true, true,
            TeamMemberPermissions.MEMBER_REMOVE |
                    TeamMemberPermissions.MEMBER_INVITE |
                    TeamMemberPermissions.TEAM_CORE_DATA_MODIFY
            ),

    /**
     * 成员私有权限 ： 具有团队数据的个人私有修改权限
     */
    PrivatePermission(true, true, 0),


    /**
     * LeaderSuspending and NoPermission, like the deprecated Manager and Assistant, have no access
     * and a zero mask.
     */
    LeaderSuspending(false, false, 0),

    NoPermission(false, false, 0);

    public final boolean hasAccess;
    public final boolean isDirectPermission;
    public final int permissions;

    private TeamMemberRole(boolean hasAccess, boolean isDirectPermission, int permissions) {
        this.hasAccess = hasAccess;
        this.isDirectPermission = isDirectPermission;
        this.permissions = permissions;

    }

    /**
     * PrivatePermission returns true for every argument, even 0, although its mask is zero. Any
     * other role returns true when any bit overlaps. Admin lacks TEAM_DATA_DELETE, so
     * hasPermission(0x0002) computes 0x0002 & mask = 0 and returns false. Member returns true for
     * TEAM_CORE_DATA_MODIFY (0x0004).
     */
    public boolean hasPermission(int permission) {
        if (this == PrivatePermission) {
            return true;
        }

        return (permission & this.permissions) > 0;
    }
}
