/*
 * Base for provider queries that return Group rows. It binds the shared query template to
 * GroupColumns and builds subpaths under the group content URI. queryGroups adapts the template's
 * query helper to Group objects by having each cursor row filled through the passed query
 * instance, so a subclass's create override and SQL hooks decide the row shape.
 */
package com.welsara.modules.collaboration.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.provider.ProviderQuery;
import com.welsara.base.provider.ProviderQueryTemplateBase;
import com.welsara.modules.collaboration.data.columns.GroupColumns;
import com.welsara.modules.collaboration.data.entity.Group;

import java.util.List;

public class GroupBaseQuery extends ProviderQueryTemplateBase<Group> {

	protected static Uri buildUri(String path) {
		return Uri.withAppendedPath(GroupColumns.CONTENT_URI, path);
	}
	
	public GroupBaseQuery() {
		super(GroupColumns.INSTANCE);
	}
	
	/**
	 * A new Group is made for each row, and the given instance fills it, so pass the subclass
	 * whose select added the columns its create reads.
	 */
	public static List<Group> queryGroups(Context context, Uri uri, String selection, String[] selectionArgs, String sortOrder, final GroupBaseQuery query) {
		return query(context, uri, selection, selectionArgs, sortOrder, new ProviderQuery.QueryMapper<Group>() {

			@Override
			public Group createInstance() {
				return new Group();
			}

			@Override
			public void create(Cursor cursor, Group record) {
				query.create(cursor, record);
			}
		});
	}

}
