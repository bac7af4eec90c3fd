/*
 * Lists group tracking entries together with the tracked user, the operator, the group name and
 * the current user's role in that group. For member-left or member-removed entries it also counts
 * teams the departed user still leads. Joins and select columns must stay in step with create, and
 * grouping by tracking id folds the team join into that count.
 */
package com.welsara.modules.collaboration.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.modules.collaboration.data.entity.GroupMemberRole;
import com.welsara.modules.collaboration.data.entity.GroupMemberStatus;
import com.welsara.modules.collaboration.data.entity.GroupTracking;
import com.welsara.modules.user.provider.UserSimpleInfoQueryHelper;

import java.util.List;

public class GroupTrackingListQuery extends GroupTrackingBaseQuery {

	private static final String PATH = "list";
	
	public static final Uri URI = buildUri(PATH);
	
	@Override
	public String getPath() {
		return PATH;
	}
	
	@Override
	public void extendSelect(StringBuffer buffer) {
		super.extendSelect(buffer);
		
		buffer.append(UserSimpleInfoQueryHelper.getFaceInfoSelection());
		// The "operator" prefix keeps the operator's face-info columns apart from the tracked
		// user's, and create reads them back with the same prefix.
		buffer.append(UserSimpleInfoQueryHelper.getFaceInfoSelection("operator"));
		buffer.append(", groups.name groups_name ");
		buffer.append(", gmlink.member_role group_member_role ");
		// Counts matched team rows per tracking. An entry with no qualifying team gets 0.
		buffer.append(", count(team.id) suspending_count ");
	}
	
	@Override
	public void extendFrom(StringBuffer buffer) {
		super.extendFrom(buffer);
		
		buffer.append(UserSimpleInfoQueryHelper.getFaceInfoJoin("group_tracking.user_id"));
		buffer.append(UserSimpleInfoQueryHelper.getFaceInfoJoin("group_tracking.operator_id", "operator"));
		buffer.append("inner join groups on groups.id = group_tracking.group_id ");
		// Being an inner join on the current user's link, this keeps only trackings in groups the
		// current user is linked to. group_member_role comes from that link.
		buffer.append("inner join group_member_link gmlink on gmlink.group_id = groups.id and gmlink.member_id = "
				+BaseApplication.getInstance().getCurrentUserId()+" ");
		// This is the tracked user's own link in the group. It is a left join, so gm.id is null
		// when no such link exists.
		buffer.append("left join group_member_link gm on gm.group_id = groups.id and gm.member_id = group_tracking.user_id ");
		// A team is matched only when the tracked user has no link or a Left one, the entry is a
		// removed or left type, and the user leads an undeleted team there.
		buffer.append(String.format("left join team on team.group_id = groups.id and (gm.id is null or gm.status = %s) and group_tracking.type in (%s, %s) " +
				"and team.leader_id = group_tracking.user_id and team.delete_flag = 0 ",
				GroupMemberStatus.Left.code, GroupTracking.TrackingType.MemberRemoved.code, GroupTracking.TrackingType.MemberLeft.code));
	}
	
	@Override
	public void create(Cursor cursor, GroupTracking record) {
		super.create(cursor, record);

		// Reads the unprefixed face-info columns as the tracked user and the "operator"-prefixed
		// ones as the operator.
		record.setUser(UserSimpleInfoQueryHelper.createUser(cursor));
		record.setOperator(UserSimpleInfoQueryHelper.createUser(cursor, "operator"));
		record.setGroupName(cursor.getString(cursor.getColumnIndexOrThrow("groups_name")));
		record.setCurrentRole(GroupMemberRole.fromCode(cursor.getInt(cursor.getColumnIndexOrThrow("group_member_role"))));
		record.setSuspendingCount(cursor.getInt(cursor.getColumnIndexOrThrow("suspending_count")));
	}
	
	@Override
	public String getGroupSql() {
		// Without this grouping, each matched team would duplicate the tracking row and
		// suspending_count would not aggregate.
		return "group by group_tracking.id ";
	}
	
	public static List<GroupTracking> queryTrackings(Context context) {
		return queryTrackings(context, URI, null, null, null, new GroupTrackingListQuery());
	}
	
	public static int queryTrackingCount(Context context) {
		// Counts through URI without a selection.
		return queryCount(context, URI, null, null);
	}
	
	public static int queryTrackingUnreadCount(Context context) {
		// Counting with "read = 0" gives only the entries not yet marked read.
		return queryCount(context, URI, "read = 0", null);
	}
	
}
