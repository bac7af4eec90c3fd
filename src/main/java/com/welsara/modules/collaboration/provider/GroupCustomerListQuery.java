/*
 * Lists customers tied to a group through team rows, each carrying the team's group id and its
 * leader's face info. extendSelect, extendFrom and create have to agree: the select adds
 * team_group_id, leader_id and the leader face-info columns, the joins supply them, and create
 * reads them back. The static helpers set the URI, the selection on team_group_id or customer id,
 * and the sort order, then hand a fresh instance to the shared query or queryOne mapper.
 */
package com.welsara.modules.collaboration.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.provider.ProviderQuery;
import com.welsara.modules.collaboration.data.columns.GroupColumns;
import com.welsara.modules.collaboration.data.model.GroupCustomer;
import com.welsara.modules.collaboration.data.model.Leader;
import com.welsara.modules.customer.provider.CustomerQueryCriteria;
import com.welsara.modules.customer.provider.CustomerSimpleInfoQuery;
import com.welsara.modules.user.provider.UserSimpleInfoQueryHelper;

import java.util.List;

public class GroupCustomerListQuery extends CustomerSimpleInfoQuery {

	private static final String PATH = "customers";
	
	protected static Uri buildUri(String path) {
		return Uri.withAppendedPath(GroupColumns.CONTENT_URI, path);
	}
	
	/**
	 * Resolves to the "customers" subpath under the group content URI, and each static query here
	 * targets it.
	 */
	public static final Uri URI = buildUri(PATH);
	
	@Override
	public String getTable() {
		return "groups";
	}

	@Override
	public String getPath() {
		return PATH;
	}

	@Override
	public void extendSelect(StringBuffer buffer) {
		super.extendSelect(buffer);
		
		// The alias lets selections filter on team_group_id and lets create read it by that name.
		buffer.append(", team.group_id team_group_id ");
		buffer.append(", team.leader_id ");
		buffer.append(UserSimpleInfoQueryHelper.getFaceInfoSelection());
	}
	
	@Override
	public void extendFrom(StringBuffer buffer) {
		super.extendFrom(buffer);
		
		// Being an inner join, this drops customers with no team row of assoc_type 11 or with
		// leader_id 0. A customer matching several such teams yields one row per team.
		buffer.append("inner join team on team.assoc_id = customer.id and team.assoc_type = 11 and team.leader_id <> 0 ");
		// The leader's face-info join is keyed on team.leader_id, so it pairs with the face-info
		// columns added in extendSelect.
		buffer.append(UserSimpleInfoQueryHelper.getFaceInfoJoin("team.leader_id"));
	}
	
	@Override
	public void extendWhere(StringBuffer buffer) {
		super.extendWhere(buffer);
	}
	
	/**
	 * Base customer fields come first. Then a new Leader is attached and filled from the face-info
	 * columns. This throws if team_group_id is missing, so the cursor must come from this class's
	 * select.
	 */
	public void create(Cursor cursor, GroupCustomer record) {
		super.create(cursor, record);

		record.setTeamGroupId(cursor.getInt(cursor.getColumnIndexOrThrow("team_group_id")));
		record.setLeader(new Leader());
		UserSimpleInfoQueryHelper.createUser(cursor, record.getLeader());
	}
	
	public static List<GroupCustomer> queryGroupCustomerList(Context context, int groupId) {
		// Rows with higher leader_id come first. Within each leader they sort by case-insensitive
		// sort key, then newest create_at first. For example, groupId 5 binds "5" to the single
		// placeholder.
		return queryGroupCustomers(context, URI, "team_group_id = ?", new String[]{String.valueOf(groupId)}, 
				"leader_id desc, lower(customer.sort_key) asc, customer.create_at desc", new GroupCustomerListQuery());
	}
	
	public static List<GroupCustomer> querySearchGroupCustomerList(Context context, int groupId, String search) {
		// The search text becomes a SQL fragment joined to the group filter with "and". Only
		// groupId is bound as an argument.
		String cusSearchCondition = CustomerQueryCriteria.appendCustomerSearchCondition(null, null, search, null);
		return queryGroupCustomers(context, URI, "team_group_id = ? and " + cusSearchCondition, new String[]{String.valueOf(groupId)}, 
				"leader_id desc, lower(customer.sort_key) asc, customer.create_at desc", new GroupCustomerListQuery());
	}
	
	public static GroupCustomer queryGroupCustomer(Context context, int customerId) {
		return queryGroupCustomer(context, URI, "customer.id = ?", new String[]{String.valueOf(customerId)}, new GroupCustomerListQuery());
	}
	
	// 下面为基类的查询操作，请不要直接调用，需要构造相应的持久化类
	
	public static List<GroupCustomer> queryGroupCustomers(Context context, Uri uri, String selection, String[] selectionArgs, String sortOrder, final GroupCustomerListQuery query) {
		// Reuses the caller's instance for every row, so its overridden create (for example in a
		// subclass) fills each GroupCustomer.
		return query(context, uri, selection, selectionArgs, sortOrder, new ProviderQuery.QueryMapper<GroupCustomer>() {

			@Override
			public GroupCustomer createInstance() {
				return new GroupCustomer();
			}

			@Override
			public void create(Cursor cursor, GroupCustomer record) {
				query.create(cursor, record);
			}
		});
	}
	
	public static GroupCustomer queryGroupCustomer(Context context, Uri uri, String selection, String[] selectionArgs, final GroupCustomerListQuery query) {
		// Same mapping as the list form, but through queryOne, so only a single GroupCustomer
		// comes back.
		return queryOne(context, uri, selection, selectionArgs, new ProviderQuery.QueryMapper<GroupCustomer>() {

			@Override
			public GroupCustomer createInstance() {
				return new GroupCustomer();
			}

			@Override
			public void create(Cursor cursor, GroupCustomer record) {
				query.create(cursor, record);
			}
		});
	}
	
}
