package com.welsara.modules.collaboration.provider;

import android.content.Context;
import android.net.Uri;

import com.welsara.modules.collaboration.data.entity.Group;
import com.welsara.modules.collaboration.data.entity.GroupMemberStatus;
import com.welsara.modules.collaboration.data.model.GroupMember;

import java.util.List;

/**
 * Members of every Normal group, counting only Normal links, with no group filter.
 */
public class GroupMemberListGeneralQuery extends GroupMemberListBaseQuery {

	private static final String PATH = "members-general";
	
	public static final Uri URI = buildUri(PATH);
	
	@Override
	public String getPath() {
		return PATH;
	}

	@Override
	protected void appendMainSelect(StringBuffer buffer){
		// distinct applies to the whole row, including the link columns added by the base
		// extendSelect; getGroupSql keeps the one row per user.
		buffer.append("distinct ");
		buffer.append(mColumnsType.getTable());
		buffer.append(".* ");
	}
	
	@Override
	public void extendFrom(StringBuffer buffer) {
		super.extendFrom(buffer);
		
		// The inner join drops links to groups that are not in Normal status.
		buffer.append("inner join groups on groups.id = link.group_id and groups.status = " 
				+ Group.GroupStatus.Normal.code + " ");
	}
	
	@Override
	public void extendWhere(StringBuffer buffer) {
		super.extendWhere(buffer);
		
		buffer.append("and link.status = " + GroupMemberStatus.Normal.code + " ");
	}
	
	@Override
	public String getGroupSql() {
		// One row per user, however many groups link to them.
		return "group by customer.id ";
	}
	
	public static List<GroupMember> queryMembers(Context context) {
		return queryMembers(context, URI, null, null, null, new GroupMemberListGeneralQuery());
	}
	
}
