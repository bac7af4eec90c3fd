/*
 * Default pickup for pushes: each method passes the item's column type to BatchSyncProviderHelper,
 * with null for the last two arguments, so all of the item's pending updates and deletes are
 * gathered without extra filtering by this class.
 */
package com.welsara.base.datasync.batch.data.impl;

import android.content.Context;
import android.util.SparseArray;

import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.base.datasync.batch.BatchSyncRegistry;
import com.welsara.base.datasync.batch.data.BatchSyncDataPickup;
import com.welsara.base.datasync.batch.service.BatchSyncProviderHelper;
import com.welsara.base.datasync.batch.service.BatchSyncUpdateData;

import java.util.List;

public class BatchPushDataPickup<T extends SyncableEntity> implements BatchSyncDataPickup<T> {

	@Override
	public List<BatchSyncUpdateData<T>> pickupUpdateDatas(Context context, BatchSyncRegistry.SyncItem<T> syncItem) {
		// The two trailing nulls are passed through unchanged to the helper's query.
		return BatchSyncProviderHelper.pickupUpdateDatas(context, syncItem.getColumnsType(), null, null);
	}

	@Override
	public List<SparseArray<String>> pickupDeleteDatas(Context context, BatchSyncRegistry.SyncItem<T> syncItem) {
		return BatchSyncProviderHelper.pickupDeleteDatas(context, syncItem.getColumnsType(), null, null);
	}

	@Override
	public void clearLocalUpdate(Context context, BatchSyncRegistry.SyncItem<T> syncItem, long updateTime) {
		// The given updateTime is forwarded to the helper, which removes the local update records
		// it matches.
		BatchSyncProviderHelper.deleteLocalUpdate(context, syncItem.getColumnsType(), updateTime, null, null);
	}
}
