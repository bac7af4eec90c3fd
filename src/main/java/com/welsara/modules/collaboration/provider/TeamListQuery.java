/*
 * Team lookups by leader against the "list" subpath, either inside one group or across assoc types
 * 15 and 16. Both bind their ids as selection arguments and leave the order to the provider.
 */
package com.welsara.modules.collaboration.provider;

import android.content.Context;
import android.net.Uri;

import com.welsara.modules.collaboration.data.entity.Team;

import java.util.List;

public class TeamListQuery extends TeamListBaseQuery {

	private static final String PATH = "list";
	
	public static final Uri URI = buildUri(PATH);
	
	@Override
	public String getPath() {
		return PATH;
	}

	public static List<Team> queryGroupTeamsToLeader(Context context, int groupId, int leadId) {
		// Both ids are bound in order, group first and leader second. For example, group 3 with
		// leader 9 gives args ["3", "9"].
		return queryTeams(context, URI, "group_id = ? and leader_id = ?", 
				new String[]{String.valueOf(groupId), String.valueOf(leadId)}, null, new TeamListQuery());
	}
	
	// 指定了领导人的协作任务
	public static List<Team> queryWorkTeamsToLeader(Context context, int userId) {
		// Only the user id is bound; the assoc_type values are written into the selection text.
		return queryTeams(context, URI, "leader_id = ? and assoc_type in (15,16)", 
				new String[]{String.valueOf(userId)}, null, new TeamListQuery());
	}
	
}
