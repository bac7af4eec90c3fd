/*
 * Stores pulled group-tracking records through the base batch-pull storage while keeping the local
 * read state. When a record with the same UUID is already stored, its read flag is copied onto the
 * incoming record before the superclass update writes it.
 */
package com.welsara.modules.collaboration.datasync.batch;

import android.content.Context;

import com.welsara.base.datasync.batch.BatchSyncRegistry;
import com.welsara.base.datasync.batch.data.impl.BatchPullDataStorage;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.collaboration.data.columns.GroupTrackingColumns;
import com.welsara.modules.collaboration.data.entity.GroupTracking;

public class GroupTrackingPullStorage extends BatchPullDataStorage<GroupTracking> {

    @Override
    protected boolean updateData(Context context, BatchSyncRegistry.SyncItem<GroupTracking> syncItem,
                                 GroupTracking data) {
        GroupTracking exists = ProviderFactory.getProvider(GroupTrackingColumns.INSTANCE)
                .getByUUID(data.getUUID());
        // A record with no local copy keeps whatever read flag arrived from the server.
        if (exists != null) {
            data.setRead(exists.isRead());
        }
        boolean result = super.updateData(context, syncItem, data);
        return result;
    }
}
