/*
 * Registers the tracking module with the app's module setup: its table schema and its links to
 * customer, task and agenda rows, its provider queries, and its batch sync. Each ModuleConfig hook
 * handles one concern, and the initial-data and push hooks do nothing here.
 */
package com.welsara.modules.tracking;

import android.content.Context;

import com.welsara.base.database.DatabaseProxy;
import com.welsara.base.datasync.batch.BatchSyncRegistry;
import com.welsara.base.provider.ProviderRegistry;
import com.welsara.common.Type;
import com.welsara.customize.database.DBTableAssociationConfig;
import com.welsara.customize.database.DBTableConfig;
import com.welsara.modules.ModuleConfig;
import com.welsara.modules.tracking.data.columns.TrackingColumns;
import com.welsara.modules.tracking.data.mapper.TrackingMapper;
import com.welsara.modules.tracking.datasync.batch.TrackingPullStorage;
import com.welsara.modules.tracking.provider.CustomerTrackingQuery;
import com.welsara.modules.tracking.provider.TrackingListByAssocQuery;
import com.welsara.modules.tracking.provider.TrackingListByAssocTypeQuery;
import com.welsara.modules.tracking.provider.TrackingListForAgendaQuery;
import com.welsara.modules.tracking.provider.TrackingListForCustomerQuery;
import com.welsara.modules.tracking.provider.TrackingListForTaskQuery;
import com.welsara.modules.tracking.provider.TrackingListQuery;

public class TrackingConfig implements ModuleConfig {

    @Override
    public void configDatabase(Context context) {

        // The table is indexed on id and marked syncable. All three associations share the
        // assoc_id column and are told apart by the assoc_type value, so a row whose assoc_type
        // equals Type.TASK links to tasks through assoc_id.
        new DBTableConfig(TrackingColumns.INSTANCE).index("id").setSyncable(true)
                .associate("customer", new DBTableAssociationConfig("assoc_id").withType("assoc_type", Type.CUSTOMER).triggerDefault())
                .associate("tasks", new DBTableAssociationConfig("assoc_id").withType("assoc_type", Type.TASK).triggerDefault())
                .associate("agenda", new DBTableAssociationConfig("assoc_id").withType("assoc_type", Type.AGENDA).triggerDefault());
    }

    @Override
    public void configProvider(Context context) {

        // Seven query objects are registered here, and each becomes reachable through
        // ProviderRegistry.
        ProviderRegistry.register(new TrackingListQuery());
        ProviderRegistry.register(new TrackingListByAssocQuery());
        ProviderRegistry.register(new TrackingListByAssocTypeQuery());

        ProviderRegistry.register(new TrackingListForAgendaQuery());
        ProviderRegistry.register(new TrackingListForTaskQuery());
        ProviderRegistry.register(new TrackingListForCustomerQuery());
        ProviderRegistry.register(new CustomerTrackingQuery());

    }

    @Override
    public void createInitialData(Context context, DatabaseProxy database) {
    }

    @Override
    public void configDataSync(Context context) {
        // Sync is registered under the name tracking with TrackingMapper as its mapper, and pulled
        // batches are handed to TrackingPullStorage.
        BatchSyncRegistry.registerSync(TrackingColumns.INSTANCE, new TrackingMapper(), "tracking")
                .setPullDataStorage(new TrackingPullStorage());
    }

    @Override
    public void configPush(Context context) {

    }
}
