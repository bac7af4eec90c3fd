/*
 * Wires up batch data sync. It sets the host and applies the base sync settings, then installs the
 * precondition, the error listener, the per-user argument storage and the token-adding request
 * interceptor. Last, it lets modules add their own sync config.
 */
package com.welsara.customize.datasync.batch;

import android.content.Context;

import com.welsara.base.datasync.DataSyncConfiguration;
import com.welsara.base.datasync.batch.BatchSyncConfiguration;
import com.welsara.base.datasync.batch.BatchSyncRegistry;
import com.welsara.common.ConstantData;
import com.welsara.modules.ModuleRegistry;

public class BatchSyncConfig extends DataSyncConfiguration {

    public static void configDataSync(Context context) {
        configSyncHost();
        configDataSync();
        setSyncPrecondition(new BatchSyncPrecondition());
        setSyncErrorListener(new BatchSyncErrorListener());
        BatchSyncRegistry.setSyncArgsStorage(new BatchSyncArgsStorageCustomization());
        BatchSyncRegistry.setRequestInterceptor(new BatchSyncRequestInterceptor(context));

        // Modules configure last, after the shared settings above are in place.
        ModuleRegistry.configDataSync(context);
    }

    public static void configSyncHost() {
        // Every batch sync request goes to ConstantData.WELSARA_HOST.
        BatchSyncConfiguration.SYNC_HOST = ConstantData.WELSARA_HOST;
    }
}
