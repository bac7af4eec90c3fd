/*
 * Lists the members of one team by extending the customer info query. Each customer row is joined
 * to its undeleted team_member_link row and to the live team, and optionally to the team's group
 * membership, so each row carries link.team_id. Links come in two kinds: user-type links match
 * customer.user_id on Master-created customers, and customer-type links match customer.id on all
 * other customers. queryMembers filters by team_id and maps each cursor row into a TeamMember.
 */
package com.welsara.modules.collaboration.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.provider.ProviderQuery;
import com.welsara.modules.collaboration.data.columns.TeamColumns;
import com.welsara.modules.collaboration.data.entity.TeamMemberType;
import com.welsara.modules.collaboration.data.model.TeamMember;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.provider.CustomerSimpleInfoQuery;

import java.util.List;

public class TeamMemberListQuery extends CustomerSimpleInfoQuery {

	private static final String PATH = "members";

    public static final Uri URI = Uri.withAppendedPath(TeamColumns.CONTENT_URI, PATH);

	@Override
	public void extendSelect(StringBuffer sb) {
		super.extendSelect(sb);
		// Adds the team id of each member link to the row, the value queryMembers filters on.
		sb.append(", link.team_id ");
	}

	@Override
	public void extendFrom(StringBuffer sb) {
		super.extendFrom(sb);

		sb.append("inner join team_member_link link on " +
                "((" +
                String.format("link.member_type = %s and link.member_id = customer.user_id and customer.creating_way = %s ", TeamMemberType.User.code, Customer.CreatingWay.Master.code) +
                ") or (" +
                String.format("link.member_type = %s and link.member_id = customer.id and customer.creating_way <> %s ", TeamMemberType.Customer.code, Customer.CreatingWay.Master.code) +
                ")" +
                ") and link.delete_flag = 0 ");
		sb.append("inner join team t on t.id = link.team_id and t.delete_flag = 0 ");
		sb.append("left join groups g on g.id = t.group_id ");
		// The group-membership join only matches user-type links whose member is an active (status
		// 1), undeleted member of the team's group; for customer-type links gmlink stays null.
		sb.append("left join group_member_link gmlink on gmlink.group_id = g.id ");
		sb.append("and gmlink.member_id = link.member_id ");
		sb.append("and gmlink.status = 1 ");
		sb.append("and gmlink.delete_flag = 0 ");
        sb.append("and link.member_type = " + TeamMemberType.User.code + " ");
	}

    @Override
    public void extendWhere(StringBuffer sb) {
        super.extendWhere(sb);

        // Customer-type members always pass. User-type members pass when the team has no group, or
        // when the group is undeleted and active and the join above found their membership.
        sb.append(String.format("and (link.member_type = %s or (link.member_type = %s and (g.id is null or (g.delete_flag = 0 and g.status = 1 and gmlink.id is not null)))) ", TeamMemberType.Customer.code, TeamMemberType.User.code));
    }

    public static List<TeamMember> queryMembers(Context context, int teamId) {
		return query(context, URI, "team_id = ?", new String[] { String.valueOf(teamId) }, new ProviderQuery.QueryMapper<TeamMember>() {

            // The mapper keeps its own query instance only to reuse create for filling each
            // TeamMember from the cursor.
            private TeamMemberListQuery query = new TeamMemberListQuery();

			@Override
			public TeamMember createInstance() {
				return new TeamMember();
			}

			@Override
			public void create(Cursor cursor, TeamMember entity) {
                query.create(cursor, entity);
            }
        });
	}

	@Override
	public String getPath() {
		return PATH;
	}

	@Override
	public String getTable() {
		return "team";
	}
}
