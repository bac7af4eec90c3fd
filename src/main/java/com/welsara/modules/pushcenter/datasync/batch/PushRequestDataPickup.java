/*
 * Feeds stored push requests into batch sync. Pickup wraps each row returned by the unfiltered
 * query, in create_at order, and marks it status 1. After the upload, clearLocalUpdate deletes
 * every row with status 1. No deletions are ever reported.
 */
package com.welsara.modules.pushcenter.datasync.batch;

import android.content.Context;
import android.util.SparseArray;

import com.welsara.base.datasync.batch.BatchSyncRegistry;
import com.welsara.base.datasync.batch.data.BatchSyncDataPickup;
import com.welsara.base.datasync.batch.service.BatchSyncUpdateData;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.pushcenter.data.columns.PushRequestColumns;
import com.welsara.modules.pushcenter.data.entity.PushRequest;

import java.util.ArrayList;
import java.util.List;

public class PushRequestDataPickup implements BatchSyncDataPickup<PushRequest> {

    @Override
    public List<BatchSyncUpdateData<PushRequest>> pickupUpdateDatas(Context context, BatchSyncRegistry.SyncItem<PushRequest> syncItem) {
        List<BatchSyncUpdateData<PushRequest>> result = new ArrayList<BatchSyncUpdateData<PushRequest>>();
        // Every row is wrapped for upload before it is updated, so the uploaded copy is the object
        // as read.
        for (PushRequest pushRequest : ProviderFactory.getProvider(PushRequestColumns.INSTANCE).getList(null, null, "create_at")) {
            result.add(new BatchSyncUpdateData<PushRequest>(pushRequest));

            // Marking status 1 here is what ties the later clear to these rows; a row not marked 1
            // survives that delete.
            pushRequest.setStatus(1);
            ProviderFactory.getProvider(PushRequestColumns.INSTANCE).update(pushRequest);
        }

        return result;
    }

    @Override
    public List<SparseArray<String>> pickupDeleteDatas(Context context, BatchSyncRegistry.SyncItem<PushRequest> syncItem) {
        return new ArrayList<SparseArray<String>>();
    }

    @Override
    public void clearLocalUpdate(Context context, BatchSyncRegistry.SyncItem<PushRequest> syncItem, long updateId) {
        // updateId is not used; the delete matches by status alone, so any row marked 1 is
        // removed.
        ProviderFactory.getProvider(PushRequestColumns.INSTANCE).delete("status = 1");
    }
}
