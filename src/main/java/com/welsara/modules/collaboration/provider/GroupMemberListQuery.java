/*
 * Lists a group's members, including those who left but still lead teams in that group. Each
 * membership link is counted against undeleted teams the member leads. The having clause then
 * keeps Normal members, plus Left members whose count is above zero.
 */
package com.welsara.modules.collaboration.provider;

import android.content.Context;
import android.net.Uri;

import com.welsara.modules.collaboration.data.entity.GroupMemberStatus;
import com.welsara.modules.collaboration.data.model.GroupMember;

import java.util.List;

/**
 * 
 * 注意这个查询里包括了团队协作暂挂的人员
 *
 */
public class GroupMemberListQuery extends GroupMemberListBaseQuery {

	private static final String PATH = "members";
	
	public static final Uri URI = buildUri(PATH);
	
	@Override
	public String getPath() {
		return PATH;
	}
	
	@Override
	public void extendSelect(StringBuffer buffer) {
		super.extendSelect(buffer);
		// The count becomes 0 when the left join finds no team, because count ignores nulls.
		buffer.append(", count(team.id) lead_count ");
	}
	
	@Override
	public void extendWhere(StringBuffer buffer) {
		super.extendWhere(buffer);
		// This where clause only allows Normal or Left links, so any other status never reaches
		// the grouping.
		buffer.append("and (link.status = " + GroupMemberStatus.Normal.code + " or link.status = " + GroupMemberStatus.Left.code + ")  ");
	}
	
	@Override
	public void extendFrom(StringBuffer buffer) {
		super.extendFrom(buffer);
		buffer.append("left join team on team.group_id = link.group_id and team.leader_id = link.member_id and team.delete_flag = 0 ");
	}
	
	@Override
	public String getGroupSql() {
		// Grouping by user and link gives one row per membership with its lead_count. Example: a
		// Left member leading 2 undeleted teams gets lead_count 2 and is kept, while one leading
		// none is dropped.
		return "group by customer.user_id, link.id having (link.status = " 
		+ GroupMemberStatus.Normal.code
		+ " or (link.status = " + GroupMemberStatus.Left.code + " and lead_count > 0)) ";
	}
	
	public static List<GroupMember> queryMembers(Context context, int groupId) {
		return queryMembers(context, URI, groupId, false, null, new GroupMemberListQuery());
	}
	
	public static List<GroupMember> queryMembers(Context context, int groupId, String search) {
		return queryMembers(context, URI, groupId, false, search, new GroupMemberListQuery());
	}
	
	/**
	 * 返回的是正常状态的成员
	 */
	public static List<GroupMember> queryActiveMembers(Context context, int groupId) {
		// Passing activeOnly true adds a Normal-only status filter, so Left members are excluded
		// even when they still lead teams.
		return queryMembers(context, URI, groupId, true, null, new GroupMemberListQuery());
	}
	
	public static GroupMember queryMember(Context context, int groupId, int userId) {
		StringBuilder selection = new StringBuilder();
		// groupId and userId are written straight into the text, which is why the selection args
		// are null.
		selection.append("team_group_id = " + groupId);
		selection.append(" and member_id = " + userId);
		
		return queryMember(context, URI, selection.toString(), null, new GroupMemberListQuery());
	}

}
