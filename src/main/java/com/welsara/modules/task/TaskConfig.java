/*
 * Registers the task module's tables, queries and sync handlers through the module configuration
 * hooks. configDatabase sets up the tasks and task_link tables, both indexed by id and marked
 * syncable. In that same setup task_link is tied to tasks through task_id and to customers through
 * assoc_id. configProvider adds six query providers to the registry, and configDataSync pairs each
 * table with its mapper and a sync name. The push and initial-data hooks do nothing.
 */
package com.welsara.modules.task;

import android.content.Context;

import com.welsara.base.database.DatabaseProxy;
import com.welsara.base.datasync.batch.BatchSyncRegistry;
import com.welsara.base.provider.ProviderRegistry;
import com.welsara.customize.database.DBTableAssociationConfig;
import com.welsara.customize.database.DBTableConfig;
import com.welsara.modules.ModuleConfig;
import com.welsara.modules.task.data.columns.TaskColumns;
import com.welsara.modules.task.data.columns.TaskLinkColumns;
import com.welsara.modules.task.data.mapper.TaskLinkMapper;
import com.welsara.modules.task.data.mapper.TaskMapper;
import com.welsara.modules.task.provider.TaskAccessQuery;
import com.welsara.modules.task.provider.TaskAssocQuery;
import com.welsara.modules.task.provider.TaskCustomerQuery;
import com.welsara.modules.task.provider.TaskWithAssocQuery;
import com.welsara.modules.task.provider.TaskWithRemindAssocQuery;
import com.welsara.modules.task.provider.TaskWithRemindQuery;

public class TaskConfig implements ModuleConfig {

    @Override
    public void configDatabase(Context context) {
        new DBTableConfig(TaskColumns.INSTANCE).index("id").setSyncable(true);
        new DBTableConfig(TaskLinkColumns.INSTANCE)
                .index("id")
                .setSyncable(true)
                .associate("tasks",
                        new DBTableAssociationConfig("task_id")
                                .triggerDefault())
                .associate("customer",
                        new DBTableAssociationConfig("assoc_id")
                                .withType("assoc_type = 11")
                                .triggerDefault());
    }

    @Override
    public void configProvider(Context context) {
        ProviderRegistry.register(new TaskAccessQuery());
        ProviderRegistry.register(new TaskAssocQuery());
        ProviderRegistry.register(new TaskCustomerQuery());
        ProviderRegistry.register(new TaskWithAssocQuery());
        ProviderRegistry.register(new TaskWithRemindQuery());
        ProviderRegistry.register(new TaskWithRemindAssocQuery());
    }

    @Override
    public void configDataSync(Context context) {
        // "task" and "task_link" are the names these tables are registered under for batch sync,
        // each table paired with its own mapper.
        BatchSyncRegistry.registerSync(TaskColumns.INSTANCE, new TaskMapper(), "task");
        BatchSyncRegistry.registerSync(TaskLinkColumns.INSTANCE, new TaskLinkMapper(), "task_link");
    }

    @Override
    public void configPush(Context context) {
    }

    @Override
    public void createInitialData(Context context, DatabaseProxy databaseProxy) {
    }
}
