/*
 * Bit flags for team actions, each a distinct single bit, so roles OR them into one mask and
 * TeamMemberRole tests them with a bitwise AND.
 */
package com.welsara.modules.collaboration.data.entity;

/**
 * 动作权限
 */
public interface TeamMemberPermissions {

    @Deprecated
    int TEAM_DATA_CREATE = 0x0001;

    int TEAM_DATA_DELETE = 0x0002;

    int TEAM_CORE_DATA_MODIFY = 0x0004;

    int TEAM_FULL_DATA_MODIFY = 0x0008;

    @Deprecated
    int TEAM_QUITE = 0x0010;

    int TEAM_LEADER_TRANSFER = 0x0020;

    int MEMBER_INVITE = 0x0100;

    int MEMBER_REMOVE = 0x0200;

    @Deprecated
    int MEMBER_ACCEPT = 0x0400;

}
