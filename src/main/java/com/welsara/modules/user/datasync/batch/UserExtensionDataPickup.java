/*
 * Supplies the batch sync uploader with local user extensions to push. It sends only the keys
 * listed in SYNC_EXTENSION_KEYS, wrapping each matching extension as an update, and never reports
 * deletions. After an upload it leaves local state as is.
 */
package com.welsara.modules.user.datasync.batch;

import android.content.Context;
import android.util.SparseArray;

import com.welsara.base.datasync.batch.BatchSyncRegistry;
import com.welsara.base.datasync.batch.data.BatchSyncDataPickup;
import com.welsara.base.datasync.batch.service.BatchSyncUpdateData;
import com.welsara.modules.user.data.entity.UserExtension;
import com.welsara.modules.user.service.UserExtensionProviderHelper;

import java.util.ArrayList;
import java.util.List;

public class UserExtensionDataPickup implements BatchSyncDataPickup<UserExtension> {

    /**
     * Only these keys are uploaded. UserExtensionDataStorage reads the same list to decide which
     * keys compare update times before being overwritten by server data.
     */
    public static final String[] SYNC_EXTENSION_KEYS = {
            "curr_month_target"
    };

    @Override
    public List<BatchSyncUpdateData<UserExtension>> pickupUpdateDatas(Context context, BatchSyncRegistry.SyncItem<UserExtension> syncItem) {

        List<BatchSyncUpdateData<UserExtension>> updateDatas = new ArrayList<BatchSyncUpdateData<UserExtension>>();
        // Each extension the helper returns for the listed keys becomes one update entry; no
        // matches gives an empty list.
        for (UserExtension extension : UserExtensionProviderHelper.getExtensions(SYNC_EXTENSION_KEYS)) {
            updateDatas.add(new BatchSyncUpdateData<UserExtension>(extension));
        }
        return updateDatas;
    }

    @Override
    public List<SparseArray<String>> pickupDeleteDatas(Context context, BatchSyncRegistry.SyncItem<UserExtension> syncItem) {
        // Extensions are never deleted through sync, so an empty list is always returned.
        return new ArrayList<SparseArray<String>>();
    }

    /**
     * Local change markers are not cleared here after a successful upload.
     */
    @Override
    public void clearLocalUpdate(Context context, BatchSyncRegistry.SyncItem<UserExtension> syncItem, long maxSpUpdateTime) {
        // do nothing
    }
}
