/*
 * Relative server paths for group and team actions, each ending in a slash; all but
 * GROUP_MEMBER_SUSPENDING sit under "team/group/", while that one sits directly under "team/".
 */
package com.welsara.modules.collaboration;

public class CollaborationConstant {

	//创建分组
	public static final String CREATE_GROUP_URL = "team/group/create/";
	
	//编辑分组详细信息
	public static final String GROUP_UPDATE_DETAIL = "team/group/update/";
	
	//邀请成员
	public static final String INVITE_MEMBER_URL = "team/group/invite_member/";

	//添加成员
	public static final String ADD_GROUP_MEMBER_URL = "team/group/add_member/";

	//移除成员
	public static final String REMOVE_GROUP_MEMBER_URL = "team/group/remove_member/";
	
	//设置用户为管理员
	public static final String SET_GROUP_ROLE_URL = "team/group/set_memeber_role/";
	
	//解散团队
	public static final String DISBAND_GROUP_URL = "team/group/disband/";
	
	//退出团队
	public static final String EXIT_GROUP_URL = "team/group/exit/";
	
	//待加入列表
	public static final String GROUP_MEMBER_SUSPENDING = "team/continue_team/";
	
	//邀请并添加成员
	public static final String INVITE_MEMBER_INVITE_AND_ADD = "team/group/invite_and_add/";
}
