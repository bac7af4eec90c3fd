/*
 * Writes one pulled entity of a sync item into local storage and reports through its boolean
 * whether a change was made.
 */
package com.welsara.base.datasync.batch.data;

import android.content.Context;

import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.base.datasync.batch.BatchSyncRegistry;

public interface BatchSyncDataStorage<T extends SyncableEntity> {

	boolean storeData(Context context, BatchSyncRegistry.SyncItem<T> syncItem, T entity);
}
