/*
 * Base for provider queries that return GroupTracking rows. It binds the template to
 * GroupTrackingColumns and builds subpaths under that content URI. queryTrackings maps each cursor
 * row into a new GroupTracking through the passed query's create, so a subclass can add columns
 * and read them.
 */
package com.welsara.modules.collaboration.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.provider.ProviderQuery;
import com.welsara.base.provider.ProviderQueryTemplateBase;
import com.welsara.modules.collaboration.data.columns.GroupTrackingColumns;
import com.welsara.modules.collaboration.data.entity.GroupTracking;

import java.util.List;

public class GroupTrackingBaseQuery extends ProviderQueryTemplateBase<GroupTracking> {

	protected static Uri buildUri(String path) {
		return Uri.withAppendedPath(GroupTrackingColumns.CONTENT_URI, path);
	}
	
	public GroupTrackingBaseQuery() {
		super(GroupTrackingColumns.INSTANCE);
	}
	
	/**
	 * Pass the subclass whose select supplies the columns its create reads, or create will throw
	 * on a missing column.
	 */
	public static List<GroupTracking> queryTrackings(Context context, Uri uri, String selection, String[] selectionArgs, String sortOrder, final GroupTrackingBaseQuery query) {
		return query(context, uri, selection, selectionArgs, sortOrder, new ProviderQuery.QueryMapper<GroupTracking>() {

			@Override
			public GroupTracking createInstance() {
				return new GroupTracking();
			}

			@Override
			public void create(Cursor cursor, GroupTracking record) {
				query.create(cursor, record);
			}
		});
	}
	
}
