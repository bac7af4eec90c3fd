/*
 * Shared base for group member lists built on the user simple-info query. It joins each user to
 * their undeleted group_member_link rows and exposes the link's group id, role, status and member
 * id. create turns role and status codes into enums. The protected queryMembers overloads build a
 * selection and route cursor rows through the given subclass instance, which lets subclasses add
 * joins, filters or grouping.
 */
package com.welsara.modules.collaboration.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.welsara.base.provider.ProviderQuery;
import com.welsara.modules.collaboration.data.columns.GroupColumns;
import com.welsara.modules.collaboration.data.entity.GroupMemberRole;
import com.welsara.modules.collaboration.data.entity.GroupMemberStatus;
import com.welsara.modules.collaboration.data.model.GroupMember;
import com.welsara.modules.customer.provider.CustomerQueryCriteria;
import com.welsara.modules.user.provider.UserSimpleInfoQuery;

import java.util.List;

public class GroupMemberListBaseQuery extends UserSimpleInfoQuery {

	private static final String PATH = "members-base";
	
	protected static Uri buildUri(String path) {
		return Uri.withAppendedPath(GroupColumns.CONTENT_URI, path);
	}
	
	public static final Uri URI = buildUri(PATH);
	
	@Override
	public void extendSelect(StringBuffer buffer) {
		super.extendSelect(buffer);
		// Aliasing group_id as team_group_id gives the selection built in queryMembers its filter
		// column. create reads status and member_role by these names.
		buffer.append(", link.group_id team_group_id, link.member_role, link.status, link.member_id ");
	}
	
	@Override
	public void extendFrom(StringBuffer buffer) {
		super.extendFrom(buffer);
		// A user linked to several groups gets one row per link, unless a selection or a
		// subclass's grouping narrows it.
		buffer.append("inner join group_member_link link on link.member_id = customer.user_id and link.delete_flag = 0 ");
	}
	
	@Override
	public void extendOrder(StringBuffer buffer) {
		super.extendOrder(buffer);
		// These clauses are appended after whatever order the base builds, so role and then
		// case-insensitive sort key act only as tie-breakers.
		buffer.append(", link.member_role");
		buffer.append(", lower(customer.sort_key) asc");
	}
	
	public void create(Cursor cursor, GroupMember record) {
		super.create(cursor, record);

		// Role and status codes pass through fromCode, so they depend on the selected member_role
		// and status columns.
		record.setMemberRole(GroupMemberRole.fromCode(cursor.getInt(cursor.getColumnIndexOrThrow("member_role"))));
		record.setMemberStatus(GroupMemberStatus.fromCode(cursor.getInt(cursor.getColumnIndexOrThrow("status"))));
	}
	
	protected static List<GroupMember> queryMembers(Context context, Uri uri, int groupId, boolean activeOnly, 
			String search, final GroupMemberListBaseQuery query) {
		StringBuilder selection = new StringBuilder();
		// Example: groupId 7 with activeOnly true gives "team_group_id = ? and status = <Normal
		// code>" with args ["7"].
		selection.append("team_group_id = ?");
		if (activeOnly) {
			selection.append(" and " + "status" + " = " + GroupMemberStatus.Normal.code);
		}
		// A null or empty search adds nothing. Otherwise the search helper is given "and" as the
		// joining word.
		if(!TextUtils.isEmpty(search)){
			selection.append(CustomerQueryCriteria.appendCustomerSearchCondition(null, null, search, "and"));
		}
		return queryMembers(context, uri, selection.toString(), 
				new String[]{String.valueOf(groupId)}, null, query);
	}

	protected static List<GroupMember> queryMembers(Context context, Uri uri, String selection, 
			String[] selectionArgs, String sortOrder, final GroupMemberListBaseQuery query) {
		// Each row gets a new GroupMember, filled by the passed instance's create.
		return query(context, uri, selection, selectionArgs, sortOrder, new ProviderQuery.QueryMapper<GroupMember>() {

			@Override
			public GroupMember createInstance() {
				return new GroupMember();
			}

			@Override
			public void create(Cursor cursor, GroupMember record) {
				query.create(cursor, record);
			}
		});
	}
	/**
	 * Single-row form of queryMembers, run through queryOne with the same per-row mapping.
	 */
	protected static GroupMember queryMember(Context context, Uri uri, String selection, 
			String[] selectionArgs, final GroupMemberListBaseQuery query) {
		return queryOne(context, uri, selection, selectionArgs, new ProviderQuery.QueryMapper<GroupMember>() {

			@Override
			public GroupMember createInstance() {
				return new GroupMember();
			}

			@Override
			public void create(Cursor cursor, GroupMember record) {
				query.create(cursor, record);
			}
		});
	}
	
	@Override
	public String getTable() {
		return "groups";
	}

	@Override
	public String getPath() {
		return PATH;
	}

}
