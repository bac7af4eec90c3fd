/*
 * Base for provider queries that return Team rows. It binds the template to TeamColumns, builds
 * subpaths under the team content URI, and maps each cursor row into a new Team using the passed
 * instance's create.
 */
package com.welsara.modules.collaboration.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.provider.ProviderQuery;
import com.welsara.base.provider.ProviderQueryTemplateBase;
import com.welsara.modules.collaboration.data.columns.TeamColumns;
import com.welsara.modules.collaboration.data.entity.Team;

import java.util.List;

public class TeamListBaseQuery extends ProviderQueryTemplateBase<Team> {

	public TeamListBaseQuery() {
		super(TeamColumns.INSTANCE);
	}

	protected static Uri buildUri(String path) {
		return Uri.withAppendedPath(TeamColumns.CONTENT_URI, path);
	}
	
	/**
	 * The caller's instance fills each Team, so its select and create overrides must match.
	 */
	public static List<Team> queryTeams(Context context, Uri uri, String selection, String[] selectionArgs, String sortOrder, final TeamListBaseQuery query) {
		return query(context, uri, selection, selectionArgs, sortOrder, new ProviderQuery.QueryMapper<Team>() {

			@Override
			public Team createInstance() {
				return new Team();
			}

			@Override
			public void create(Cursor cursor, Team record) {
				query.create(cursor, record);
			}
		});
	}
	
}
