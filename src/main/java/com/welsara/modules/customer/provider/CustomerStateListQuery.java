/*
 * Counts tag references per tag value in tags_ref and returns one CustomerState per distinct value
 * with its member count. URIs are built under the RefTagsColumns content URI. Rows are limited to
 * one tag type, refid 0 and -1 are excluded, rows are grouped by value, and no sort keys are
 * added. querySelectedGroup runs it without extra conditions, and the static query adapts create
 * into a QueryMapper that produces CustomerState objects.
 */
package com.welsara.modules.customer.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.provider.ProviderQuery;
import com.welsara.base.provider.ProviderQueryTemplateBase;
import com.welsara.modules.customer.data.entity.CustomerState;
import com.welsara.modules.tags.data.columns.RefTagsColumns;

import java.util.List;

public class CustomerStateListQuery extends ProviderQueryTemplateBase {

	private static final String PATH = "home_customer_state_tag";

	public static final Uri URI = buildUri(PATH);

	public CustomerStateListQuery() {
		super(RefTagsColumns.INSTANCE);
	}

	/**
	 * Builds URIs under RefTagsColumns.CONTENT_URI, which the URI field above uses.
	 */
	protected static Uri buildUri(String path) {
		return Uri.withAppendedPath(RefTagsColumns.CONTENT_URI, path);
	}

	@Override
	public String getGroupSql() {
		return "group by  " + "tags_ref.value ";
	}

	@Override
	public void extendSelect(StringBuffer sb) {
		super.extendSelect(sb);

		// count(tags_ref.value) counts the non-null values in each group, so member_number is the
		// number of references with that value.
		sb.append(", " + "tags_ref.value" + " as group_name" + ",count(" + "tags_ref.value"
				+ ") as member_number ");
	}

	@Override
	public void extendWhere(StringBuffer sb) {
		super.extendWhere(sb);
		
		// Adds the tag type filter and drops rows whose refid is 0 or -1.
		sb.append(" and " + "type" + " = " + 268435492 + " ");
		sb.append(String.format("and %s not in (0,-1) ", "refid"));
	}

	@Override
	public void extendFrom(StringBuffer sb) {
		super.extendFrom(sb);
	}

	/**
	 * Left empty without calling super, so this query adds no sort keys.
	 */
	@Override
	public void extendOrder(StringBuffer sb) {
	}

	@Override
	public String getTable() {// 对应标签表的名字
		return "tags_ref";
	}

	@Override
	public String getPath() {
		return PATH;
	}

	@Override
	public void create(Cursor cursor, Object data) {// data 为定义的CustomerState
		// Only CustomerState targets are filled; any other object is left untouched. The name
		// comes from the raw value column, which the group by makes unique per row.
		if (data instanceof CustomerState) {
			CustomerState groupState = ((CustomerState) data);
			String name = cursor.getString(cursor.getColumnIndexOrThrow("value"));
			groupState.setGroupName(name);

			int count = cursor.getInt(cursor.getColumnIndexOrThrow("member_number"));
			groupState.setMemberCount(count);
		}
	}

	public static List<CustomerState> querySelectedGroup(Context context) {
		return query(context, URI, null, null, null, new CustomerStateListQuery());
	}

	public static List<CustomerState> query(Context context, Uri URI, String where, String[] whereArgs,
			String order, final CustomerStateListQuery query) {
		// Each row becomes a new CustomerState filled by the given query's create.
		return query(context, URI, where, whereArgs, order, new ProviderQuery.QueryMapper<CustomerState>() {

			@Override
			public CustomerState createInstance() {
				return new CustomerState();
			}

			@Override
			public void create(Cursor cursor, CustomerState data) {
				query.create(cursor, data);
			}
		});
	}

}
