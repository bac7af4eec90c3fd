/*
 * Stores pulled group-member links through the base batch-pull storage, but first checks for one
 * case: the current user's own link changing from Normal to Left. In that case it opens the
 * database and rewrites each undeleted team in that group led by the user as Dirty. It then always
 * hands the incoming link to the superclass update.
 */
package com.welsara.modules.collaboration.datasync.batch;

import android.content.Context;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.database.DatabaseHandler;
import com.welsara.base.datasync.batch.BatchSyncRegistry;
import com.welsara.base.datasync.batch.data.impl.BatchPullDataStorage;
import com.welsara.base.datasync.batch.service.BatchSyncProvider;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.collaboration.data.columns.GroupMemberLinkColumns;
import com.welsara.modules.collaboration.data.columns.TeamColumns;
import com.welsara.modules.collaboration.data.entity.GroupMemberLink;
import com.welsara.modules.collaboration.data.entity.GroupMemberStatus;
import com.welsara.modules.collaboration.data.entity.Team;

import java.util.List;

public class GroupMemberPullStorage extends BatchPullDataStorage<GroupMemberLink> {

	@Override
	protected boolean updateData(Context context, BatchSyncRegistry.SyncItem<GroupMemberLink> syncItem,
			GroupMemberLink data) {
		// The stored copy is read before the superclass overwrites it, so the Normal-to-Left
		// change is seen only while the old Normal row is still local.
		GroupMemberLink exists = ProviderFactory.getProvider(GroupMemberLinkColumns.INSTANCE)
				.getByUUID(data.getUUID());
		// The team reset is skipped when there is no local link, when the local link is already
		// Left, or when the link belongs to another member.
		if (exists != null && exists.getMemberStatus() == GroupMemberStatus.Normal &&
				data.getMemberStatus() == GroupMemberStatus.Left && data.getMemberId() ==
				BaseApplication.getInstance().getCurrentUserId()) {
			// Teams are touched only when createDatabase reports success; otherwise control goes
			// straight to the superclass update.
			boolean succeed = DatabaseHandler.getInstance(BaseApplication.getInstance()).createDatabase();
			if (succeed) {
				//如果当前用户退出团队，则该用户下所以的团队单都修改为脏。
				String selection = String.format("%s = %s and %s = %s and %s = %s",
						"group_id", data.getGroupId(), "leader_id",
						data.getMemberId(), "delete_flag", 0);
				BatchSyncProvider teamProvider = new BatchSyncProvider(
						BaseApplication.getInstance(), TeamColumns.INSTANCE);
				List<Team> teams = (List<Team>) teamProvider.getList(selection, null);
				for (Team team : teams) {
					// Each matching team is written back with Dirty status and a zeroed modified
					// flag, delete flag and update time, through updateIgnoreFlags.
					team.setStatus(Team.TeamStatus.Dirty);
					team.setModifiedFlag(0);
					team.setDeleteFlag(0);
					team.setUpdateTime(0L);
					teamProvider.updateIgnoreFlags(team);
				}
			}
		}
		boolean result = super.updateData(context, syncItem, data);
		return result;
	}
}
