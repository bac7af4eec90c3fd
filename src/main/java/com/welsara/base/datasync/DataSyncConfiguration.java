/*
 * Sets up data sync by registering the combined DataSyncActionImpl with Sync, then letting the
 * batch and contact configurations register their own parts.
 */
package com.welsara.base.datasync;

import com.welsara.base.datasync.batch.BatchSyncConfiguration;
import com.welsara.base.datasync.contact.ContactSyncConfiguration;
import com.welsara.base.sync.Sync;
import com.welsara.base.sync.SyncConfig;

public class DataSyncConfiguration extends SyncConfig{

    public static void configDataSync() {
        Sync.registerSyncAction(new DataSyncActionImpl());
        BatchSyncConfiguration.configDataSync();
        ContactSyncConfiguration.configDataSync();

    }

}
