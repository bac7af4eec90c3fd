/*
 * Contract for gathering local changes of one sync item: updated entities come back as
 * BatchSyncUpdateData, deletions as SparseArray rows of strings, and clearLocalUpdate drops local
 * change records using an update time.
 */
package com.welsara.base.datasync.batch.data;

import android.content.Context;
import android.util.SparseArray;

import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.base.datasync.batch.BatchSyncRegistry;
import com.welsara.base.datasync.batch.service.BatchSyncUpdateData;

import java.util.List;

public interface BatchSyncDataPickup<T extends SyncableEntity> {

	List<BatchSyncUpdateData<T>> pickupUpdateDatas(Context context, BatchSyncRegistry.SyncItem<T> syncItem);

	List<SparseArray<String>> pickupDeleteDatas(Context context, BatchSyncRegistry.SyncItem<T> syncItem);

	/**
	 * The updateTime argument is passed through to the implementation, which decides which change
	 * records it covers.
	 */
	void clearLocalUpdate(Context context, BatchSyncRegistry.SyncItem<T> syncItem, long updateTime);
}
