/*
 * Defines the roles a member can hold in a group, each with a stored integer code, a display label
 * and a bit mask built by OR-ing flags from GroupMemberPermissions. fromCode turns a stored code
 * into a role, and hasPermission tests a flag against the role's mask.
 */
package com.welsara.modules.collaboration.data.entity;

/**
 * 在组中的角色
 */
public enum GroupMemberRole {


    /**
     * 超级管理员，有权限邀请他人加入组中
     */
    MasterAdmin(1,
            GroupMemberPermissions.GROUP_MODIFY |
                    GroupMemberPermissions.GROUP_QUIT_TRANSFER |
                    GroupMemberPermissions.MEMBER_INVITE |
                    GroupMemberPermissions.MEMBER_REMOVE |
                    GroupMemberPermissions.MEMBER_ROLE_UPDATE |
                    GroupMemberPermissions.MEMBER_INFO_UPDATE |
                    GroupMemberPermissions.TEAM_LIST,
            "超级管理员"),


    /**
     * 管理员
     */
    Admin(2,
            GroupMemberPermissions.GROUP_QUIT |
                    GroupMemberPermissions.GROUP_QUIT_TRANSFER |
                    GroupMemberPermissions.MEMBER_INVITE |
                    GroupMemberPermissions.MEMBER_REMOVE |
                    GroupMemberPermissions.MEMBER_ROLE_UPDATE |
                    GroupMemberPermissions.MEMBER_INFO_UPDATE |
                    GroupMemberPermissions.TEAM_LIST,
            "管理员"),

    /**
     * 团队负责人
     */
    @Deprecated
    Manager(3, 0, "团队负责人") ,

    /**
     * 团队助理
     */
    @Deprecated
    Assistant(4, 0, "团队助理"),


    /**
     * 普通人员
     */
    Member(5,
            GroupMemberPermissions.GROUP_QUIT |
                    GroupMemberPermissions.MEMBER_INVITE |
                    GroupMemberPermissions.MEMBER_REMOVE,
            "普通人员"),
    ;

    public final int code;
    public final String label;
    public final int permissions;

    private GroupMemberRole(int code, int permissions, String label) {
        this.code = code;
        this.permissions = permissions;
        this.label = label;
    }

    /**
     * Linear scan over the five roles: codes 1 to 5 map to a role, and any other code returns
     * null.
     */
    public static GroupMemberRole fromCode(int code) {
        for(GroupMemberRole role : values()) {
            if (role.code == code) {
                return role;
            }
        }
        return null;
    }

    /**
     * True when the argument shares at least one bit with the mask, so passing several OR-ed flags
     * asks whether any one of them is held. Member's mask is 0x0308, so GROUP_MODIFY (0x0004)
     * gives false; Manager and Assistant have mask 0 and always give false.
     */
    public boolean hasPermission(int permissionsCode) {
        return (permissionsCode & this.permissions) > 0;
    }

}
