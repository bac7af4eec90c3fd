/*
 * Lists groups with Normal status together with the current user's membership. A left join on
 * group_member_link exposes link.member_id, and the static query then filters on it.
 */
package com.welsara.modules.collaboration.provider;

import android.content.Context;
import android.net.Uri;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.modules.collaboration.data.entity.Group;
import com.welsara.modules.collaboration.data.entity.GroupMemberStatus;

import java.util.List;

public class GroupListQuery extends GroupBaseQuery {
	
	private static final String PATH = "list";
	
	public static final Uri URI = buildUri(PATH);
	
	@Override
	public String getPath() {
		return PATH;
	}

	@Override
	public void extendSelect(StringBuffer buffer) {
		super.extendSelect(buffer);
		// Exposing member_id is what lets the "member_id = ?" selection below work. For groups
		// without a matching link it is null, so those groups are filtered out.
		buffer.append(", link.member_id ");
	}
	
	@Override
	public void extendFrom(StringBuffer buffer) {
		super.extendFrom(buffer);
		
		buffer.append("left join group_member_link link on ");
		buffer.append("link.group_id = groups.id and link.delete_flag = 0 ");		// 是否属于该团队
		buffer.append("and link.status = "+GroupMemberStatus.Normal.code+" ");
		// The current user id is written into the SQL when it is built. The link therefore only
		// matches that user's Normal, undeleted membership.
		buffer.append("and link.member_id = "+BaseApplication.getInstance().getCurrentUserId()+" ");
	}
	
	@Override
	public void extendWhere(StringBuffer buffer) {
		super.extendWhere(buffer);
		buffer.append("and groups.status = " + Group.GroupStatus.Normal.code + " ");
	}
	
	public static List<Group> queryGroups(Context context, int userId) {
		// The result is the Normal groups where userId has such a link, in the provider's default
		// order.
		return queryGroups(context, URI, "member_id = ? ", 
				new String[]{String.valueOf(userId)}, null, new GroupListQuery());
	}
	
}
