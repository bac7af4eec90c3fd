package com.welsara.modules.collaboration.data.entity;

/**
 * 动作权限
 */
public interface GroupMemberPermissions {

    /**
     * 创建组
     */
    @Deprecated
    int GROUP_CREATE = 0x0001;

    /**
     * 删除组
     */
    @Deprecated
    int GROUP_DELETE = 0x0002;

    /**
     * 修改组基本信息
     */
    int GROUP_MODIFY = 0x0004;

    /**
     * 退出组
     */
    int GROUP_QUIT = 0x0008;

    /**
     * 转让组的所有权
     */
    int GROUP_QUIT_TRANSFER = 0x0010;

    /**
     * 邀请成员加入
     */
    int MEMBER_INVITE = 0x0100;

    /**
     * 删除成员
     */
    int MEMBER_REMOVE = 0x0200;

    /**
     * 接受成员的加入申请
     */
    @Deprecated
    int MEMBER_ACCEPT = 0x0400;

    /**
     * 修改成员的基本信息
     */
    int MEMBER_INFO_UPDATE = 0x1000;

    /**
     * 修改组成员的角色
     */
    int MEMBER_ROLE_UPDATE = 0x0800;


    /**
     * 查看团队列表
     */
    int TEAM_LIST = 0x10000;

    /**
     * 创建成员为自己范围内的团队
     */
    @Deprecated
    int TEAM_CREATE = 0x20000;

}
