/*
 * Plugs customer rows into batch push sync. The same "creating_way < 20" filter is passed when
 * picking updated rows, when picking deleted rows and when clearing a local update record, so only
 * customers under that limit are pushed and only their update records are cleared. Each method
 * forwards the item's column type and the filter to BatchSyncProviderHelper with no selection
 * arguments.
 */
package com.welsara.modules.customer.datasync.batch;

import android.content.Context;
import android.util.SparseArray;

import com.welsara.base.datasync.batch.BatchSyncRegistry;
import com.welsara.base.datasync.batch.data.impl.BatchPushDataPickup;
import com.welsara.base.datasync.batch.service.BatchSyncProviderHelper;
import com.welsara.base.datasync.batch.service.BatchSyncUpdateData;
import com.welsara.modules.customer.data.entity.Customer;

import java.util.List;

public class CustomerPushPickup extends BatchPushDataPickup<Customer> {

    @Override
    public List<BatchSyncUpdateData<Customer>> pickupUpdateDatas(Context context,
                                                                 BatchSyncRegistry.SyncItem<Customer> syncItem) {

        return BatchSyncProviderHelper.pickupUpdateDatas(context,
                syncItem.getColumnsType(),
                "creating_way < 20",
                null);
    }

    @Override
    public List<SparseArray<String>> pickupDeleteDatas(Context context,
                                                       BatchSyncRegistry.SyncItem<Customer> syncItem) {

        return BatchSyncProviderHelper.pickupDeleteDatas(context,
                syncItem.getColumnsType(),
                "creating_way < 20",
                null);
    }

    @Override
    public void clearLocalUpdate(Context context,
                                 BatchSyncRegistry.SyncItem syncItem,
                                 long updateId) {

        // Uses the same filter as the pickups, so an update record is cleared under the same rule
        // that picked it.
        BatchSyncProviderHelper.deleteLocalUpdate(context,
                syncItem.getColumnsType(),
                updateId,
                "creating_way < 20",
                null);
    }
}
