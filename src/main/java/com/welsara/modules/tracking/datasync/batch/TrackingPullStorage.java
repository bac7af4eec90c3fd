/*
 * Adjusts the read flag of trackings pulled in a batch sync before handing them to the generic
 * storage. Trackings written by the current user are always stored as read. For other users'
 * trackings, an update keeps the read state of the local copy, so a pull does not change what the
 * user has already seen.
 */
package com.welsara.modules.tracking.datasync.batch;

import android.content.Context;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.datasync.batch.BatchSyncRegistry;
import com.welsara.base.datasync.batch.data.impl.BatchPullDataStorage;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.tracking.data.columns.TrackingColumns;
import com.welsara.modules.tracking.data.entity.Tracking;

public class TrackingPullStorage extends BatchPullDataStorage<Tracking> {

    @Override
    protected boolean insertData(Context context, BatchSyncRegistry.SyncItem<Tracking> syncItem, Tracking data) {
        if (data.getUserId() == BaseApplication.getInstance().getCurrentUserId()) {
            data.setRead(true);
        }
        return super.insertData(context, syncItem, data);
    }

    @Override
    protected boolean updateData(Context context, BatchSyncRegistry.SyncItem<Tracking> syncItem, Tracking data) {
        if (data.getUserId() == BaseApplication.getInstance().getCurrentUserId()) {
            data.setRead(true);
        } else {
            // Looks up the stored row by UUID; when there is no local row, the incoming flag is
            // kept.
            Tracking trackingLocal = ProviderFactory.getProvider(TrackingColumns.INSTANCE)
                    .getByUUID(data.getUUID());
            if (trackingLocal != null) {
                data.setRead(trackingLocal.isRead());
            }
        }
        return super.updateData(context, syncItem, data);
    }
}
