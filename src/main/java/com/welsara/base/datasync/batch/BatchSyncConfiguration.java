/*
 * Holds batch sync settings as mutable statics and registers the batch pieces: two pickup queries
 * with ProviderRegistry and three sync actions with Sync.
 */
package com.welsara.base.datasync.batch;

import com.welsara.base.datasync.batch.action.BatchSyncActionImpl;
import com.welsara.base.datasync.batch.action.BatchSyncPullActionImpl;
import com.welsara.base.datasync.batch.action.BatchSyncPushActionImpl;
import com.welsara.base.datasync.batch.service.BatchSyncDataPickupDeleteQuery;
import com.welsara.base.datasync.batch.service.BatchSyncDataPickupUpdateQuery;
import com.welsara.base.provider.ProviderRegistry;
import com.welsara.base.sync.Sync;
import com.welsara.base.sync.SyncConfig;

public class BatchSyncConfiguration extends SyncConfig {

    /**
     * Has no default value, so it stays null until it is assigned.
     */
    public static String SYNC_HOST;

    public static int FAILED_RETRY_TIMES = 1;

    /**
     * Given in milliseconds: 1000 * 60 * 30 = 1,800,000 ms, which is 30 minutes.
     */
    public static int PULL_READ_TIMEOUT = 1000 * 60 * 30;

    /**
     * Same default as the pull timeout, 30 minutes in milliseconds.
     */
    public static int PUSH_READ_TIMEOUT = 1000 * 60 * 30;


    public static void configDataSync() {
        ProviderRegistry.register(new BatchSyncDataPickupUpdateQuery());
        ProviderRegistry.register(new BatchSyncDataPickupDeleteQuery());

        Sync.registerSyncAction(new BatchSyncActionImpl());
        Sync.registerSyncAction(new BatchSyncPullActionImpl());
        Sync.registerSyncAction(new BatchSyncPushActionImpl());
    }

}
