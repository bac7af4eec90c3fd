/*
 * Hooks the push center into the module setup: configDatabase builds table configs for the
 * push_data and push_request tables, and configDataSync registers push_request for batch sync
 * through PushRequestMapper with a PushRequestDataPickup attached. A static map shared by every
 * instance holds one PushDataProcessor per int type. Callers fill it with registerProcessor and
 * read it with getProcessor. The provider, push and initial-data hooks do nothing.
 */
package com.welsara.modules.pushcenter;

import android.content.Context;

import com.welsara.base.database.DatabaseProxy;
import com.welsara.base.datasync.batch.BatchSyncRegistry;
import com.welsara.customize.database.DBTableConfig;
import com.welsara.modules.ModuleConfig;
import com.welsara.modules.pushcenter.data.columns.PushDataColumns;
import com.welsara.modules.pushcenter.data.columns.PushRequestColumns;
import com.welsara.modules.pushcenter.data.mapper.PushRequestMapper;
import com.welsara.modules.pushcenter.datasync.batch.PushRequestDataPickup;
import com.welsara.modules.pushcenter.processing.PushDataProcessor;

import java.util.HashMap;
import java.util.Map;

public class PushCenterConfig implements ModuleConfig {

    /**
     * Static, so each instance and every caller sees the same registry; keys are the int type
     * boxed to Integer.
     */
    private static Map<Integer, PushDataProcessor> mProcessors = new HashMap<Integer, PushDataProcessor>();

    public static void registerProcessor(int type, PushDataProcessor processor) {
        // A second registration for the same type replaces the first, since HashMap.put overwrites
        // the entry.
        mProcessors.put(type, processor);
    }

    public static PushDataProcessor getProcessor(int type) {
        // Returns null when nothing was registered for the type.
        return mProcessors.get(type);
    }

    @Override
    public void configDatabase(Context context) {
        // The objects are not kept, so any effect comes from constructing them.
        new DBTableConfig(PushDataColumns.INSTANCE);
        new DBTableConfig(PushRequestColumns.INSTANCE);
    }

    @Override
    public void configDataSync(Context context) {
        // Only push_request is registered for sync here; push_data gets a table but no sync entry.
        // The pickup is set on the object that registerSync returns.
        BatchSyncRegistry.registerSync(PushRequestColumns.INSTANCE,
                new PushRequestMapper(),
                "notification_data",
                BatchSyncRegistry.SyncType.Push)
                .setPushDataPickup(new PushRequestDataPickup());
    }

    @Override
    public void configProvider(Context context) {

    }

    @Override
    public void configPush(Context context) {

    }

    @Override
    public void createInitialData(Context context, DatabaseProxy databaseProxy) {

    }
}
