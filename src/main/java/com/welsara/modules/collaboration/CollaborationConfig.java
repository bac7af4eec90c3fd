/*
 * Plugs the collaboration module (groups, group members, group tracking records, teams and team
 * members) into the app's shared registries through the ModuleConfig hooks. configDatabase
 * describes the five tables from their Columns singletons, marks them syncable and links child
 * rows to a parent table through a foreign-key column. configProvider adds the list queries,
 * configDataSync ties each table to a mapper and a remote name, and configPush routes team
 * membership pushes. The instance holds no state, so each hook depends only on the registries it
 * calls.
 */
package com.welsara.modules.collaboration;

import android.content.Context;

import com.welsara.base.database.DatabaseProxy;
import com.welsara.base.datasync.batch.BatchSyncRegistry;
import com.welsara.base.provider.ProviderRegistry;
import com.welsara.common.Type;
import com.welsara.customize.database.DBTableAssociationConfig;
import com.welsara.customize.database.DBTableConfig;
import com.welsara.modules.ModuleConfig;
import com.welsara.modules.collaboration.data.columns.GroupColumns;
import com.welsara.modules.collaboration.data.columns.GroupMemberLinkColumns;
import com.welsara.modules.collaboration.data.columns.GroupTrackingColumns;
import com.welsara.modules.collaboration.data.columns.TeamColumns;
import com.welsara.modules.collaboration.data.columns.TeamMemberLinkColumns;
import com.welsara.modules.collaboration.data.mapper.GroupMapper;
import com.welsara.modules.collaboration.data.mapper.GroupMemberLinkMapper;
import com.welsara.modules.collaboration.data.mapper.GroupTrackingMapper;
import com.welsara.modules.collaboration.data.mapper.TeamMapper;
import com.welsara.modules.collaboration.data.mapper.TeamMemberLinkMapper;
import com.welsara.modules.collaboration.datasync.batch.GroupMemberPullStorage;
import com.welsara.modules.collaboration.datasync.batch.GroupTrackingPullStorage;
import com.welsara.modules.collaboration.provider.GroupCustomerListQuery;
import com.welsara.modules.collaboration.provider.GroupListQuery;
import com.welsara.modules.collaboration.provider.GroupMemberListBaseQuery;
import com.welsara.modules.collaboration.provider.GroupMemberListGeneralQuery;
import com.welsara.modules.collaboration.provider.GroupMemberListQuery;
import com.welsara.modules.collaboration.provider.GroupTrackingListQuery;
import com.welsara.modules.collaboration.provider.TeamListQuery;
import com.welsara.modules.collaboration.provider.TeamMemberListQuery;
import com.welsara.modules.collaboration.push.TeamAddMemberPushProcessor;
import com.welsara.modules.pushcenter.PushCenterConfig;
import com.welsara.modules.pushcenter.PushTypes;

public class CollaborationConfig implements ModuleConfig {

  @Override
  public void configDatabase(Context context) {
    // Each chain builds a config object and drops it, so whatever takes effect is done inside
    // DBTableConfig's own methods. The indexed "id" column is not one that any Columns class lists
    // in its create SQL; it comes from the shared table SQL built by ColumnsType.
    new DBTableConfig(GroupColumns.INSTANCE)
        .index("id")
        .setSyncable(true);

    // Link rows point at their group through group_id, so the association is declared against
    // GroupColumns.TABLE_NAME with that column; tracking rows below follow the same pattern.
    new DBTableConfig(GroupMemberLinkColumns.INSTANCE)
        .index("id")
        .setSyncable(true)
        .associate(GroupColumns.TABLE_NAME, new DBTableAssociationConfig(GroupMemberLinkColumns.COLUMN_GROUP_ID).triggerDefault());

    new DBTableConfig(GroupTrackingColumns.INSTANCE)
        .index("id")
        .setSyncable(true)
        .associate(GroupColumns.TABLE_NAME, new DBTableAssociationConfig(GroupTrackingColumns.COLUMN_GROUP_ID).triggerDefault());

    // Teams share one assoc_id column across three parent kinds, and assoc_type picks the table.
    // For example, a row with assoc_type Type.TASK and assoc_id 42 is tied to row 42 of "tasks",
    // while Type.CUSTOMER would point the same id at "customer".
    new DBTableConfig(TeamColumns.INSTANCE)
        .index("id")
        .setSyncable(true)
        .associate("customer", new DBTableAssociationConfig(TeamColumns.COLUMN_ASSOC_ID)
            .withType(TeamColumns.COLUMN_ASSOC_TYPE, Type.CUSTOMER).triggerDefault())
        .associate("tasks", new DBTableAssociationConfig(TeamColumns.COLUMN_ASSOC_ID)
            .withType(TeamColumns.COLUMN_ASSOC_TYPE, Type.TASK).triggerDefault())
        .associate("agenda", new DBTableAssociationConfig(TeamColumns.COLUMN_ASSOC_ID)
            .withType(TeamColumns.COLUMN_ASSOC_TYPE, Type.AGENDA).triggerDefault())
    ;
    new DBTableConfig(TeamMemberLinkColumns.INSTANCE)
        .index("id")
        .setSyncable(true)
        .associate(TeamColumns.TABLE_NAME, new DBTableAssociationConfig(TeamMemberLinkColumns.COLUMN_TEAM_ID).triggerDefault());
  }

  @Override
  public void configProvider(Context context) {
    ProviderRegistry.register(new GroupListQuery());
    ProviderRegistry.register(new GroupMemberListBaseQuery());
    ProviderRegistry.register(new GroupMemberListQuery());
    ProviderRegistry.register(new GroupMemberListGeneralQuery());
    ProviderRegistry.register(new GroupTrackingListQuery());
    ProviderRegistry.register(new GroupCustomerListQuery());
    ProviderRegistry.register(new TeamMemberListQuery());
    ProviderRegistry.register(new TeamListQuery());
  }

  @Override
  public void configDataSync(Context context) {
    // The group, group member and tracking tables are registered with SyncType.Pull, while the two
    // team tables below use the overload with no sync type. The member and tracking registrations
    // also set their own pull storage on the object that registerSync returns.
    BatchSyncRegistry.registerSync(GroupColumns.INSTANCE, new GroupMapper(), "team_group", BatchSyncRegistry.SyncType.Pull);
    BatchSyncRegistry.registerSync(GroupMemberLinkColumns.INSTANCE, new GroupMemberLinkMapper(), "group_member_link", BatchSyncRegistry.SyncType.Pull).setPullDataStorage(new GroupMemberPullStorage());
    BatchSyncRegistry.registerSync(GroupTrackingColumns.INSTANCE, new GroupTrackingMapper(), "group_tracking", BatchSyncRegistry.SyncType.Pull).setPullDataStorage(new GroupTrackingPullStorage());

    BatchSyncRegistry.registerSync(TeamColumns.INSTANCE, new TeamMapper(), "team");
    BatchSyncRegistry.registerSync(TeamMemberLinkColumns.INSTANCE, new TeamMemberLinkMapper(), "team_member_link");
  }

  @Override
  public void configPush(Context context) {
    // Processors are keyed by PushTypes value, and each registration creates its own processor
    // instance.
    PushCenterConfig.registerProcessor(PushTypes.TEAM_ADD_MEMBER, new TeamAddMemberPushProcessor());
    PushCenterConfig.registerProcessor(PushTypes.TEAM_REMOVE_MEMBER, new TeamAddMemberPushProcessor());
  }

  @Override
  public void createInitialData(Context context, DatabaseProxy db) {

  }
}
