/*
 * Narrows the group customer list to customers whose team leader has left the group. It reuses the
 * parent's select, create and team join, and adds a join on the leader's membership link. Its own
 * "customers-suspending" URI keeps it apart from the plain list.
 */
package com.welsara.modules.collaboration.provider;

import android.content.Context;
import android.net.Uri;

import com.welsara.modules.collaboration.data.entity.GroupMemberStatus;
import com.welsara.modules.collaboration.data.model.GroupCustomer;

import java.util.List;

/**
 * 挂入公海客户的查询
 *
 */
public class GroupCustomerSuspendingListQuery extends GroupCustomerListQuery {

	private static final String PATH = "customers-suspending";
	
	public static final Uri URI = buildUri(PATH);
	
	@Override
	public String getPath() {
		return PATH;
	}
	
	@Override
	public void extendFrom(StringBuffer buffer) {
		super.extendFrom(buffer);
		
		// This join is added after the parent's team join, so the gmlink alias can refer to
		// team.group_id and team.leader_id.
		buffer.append("inner join group_member_link gmlink on gmlink.group_id = team.group_id ");
		// Only leaders whose link in that same group has Left status keep their customers in the
		// result.
		buffer.append("and gmlink.member_id = team.leader_id and gmlink.status = "+GroupMemberStatus.Left.code+" ");
	}
	
	public static List<GroupCustomer> querySuspendingCustomers(Context context, int groupId) {
		return queryGroupCustomers(context, URI, "team_group_id = ?", new String[]{String.valueOf(groupId)}, 
				"leader_id desc, lower(customer.sort_key) asc, customer.create_at desc", new GroupCustomerSuspendingListQuery());
	}
	
}
