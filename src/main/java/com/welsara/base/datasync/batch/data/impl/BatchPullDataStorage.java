/*
 * Merges each pulled entity into the local database by comparing it with the local row's flags and
 * update time. A delete flag wins at once; otherwise the outcome depends on whether the row is
 * absent, locally created, locally updated or unchanged. Each outcome is a protected hook, so
 * subclasses can change one case without copying the decision tree.
 */
package com.welsara.base.datasync.batch.data.impl;

import android.content.Context;

import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.base.data.model.EntityFlags;
import com.welsara.base.datasync.batch.BatchSyncRegistry;
import com.welsara.base.datasync.batch.data.BatchSyncDataStorage;
import com.welsara.base.datasync.batch.service.BatchSyncProvider;
import com.welsara.base.datasync.batch.service.BatchSyncProviderHelper;
import com.welsara.base.sync.SyncLogr;

public class BatchPullDataStorage<T extends SyncableEntity> implements BatchSyncDataStorage<T> {

    /**
     * The logger is tagged with BatchSyncRegistry, not this class.
     */
    protected final SyncLogr logr = new SyncLogr(BatchSyncRegistry.class);

    @Override
    public boolean storeData(Context context, BatchSyncRegistry.SyncItem<T> syncItem, T entity) {

        // A delete flag of 1 removes the row whatever its local state; the result is true only if
        // some row was deleted.
        if (entity.getDeleteFlag() == 1) {
            return deleteData(context, syncItem, entity);
        }

        BatchSyncProvider<T> provider = new BatchSyncProvider<T>(context, syncItem.getColumnsType());
        // A null result means no local row has this UUID, so the entity is inserted.
        EntityFlags entityFlags = provider.getFlagsByUUID(entity.getUUID());

        if (logr.isEnabled()) {
            logr.v("Flags: " + entityFlags);
        }

        if (entityFlags == null) {
            // insert data into database
            return insertData(context, syncItem, entity);
        } else if (entityFlags.isCreate()) {

            // For a locally created row, an equal or newer remote time wins: local 100 and remote
            // 100 updates, while local 120 and remote 100 keeps the local creation.
            if (entityFlags.getUpdateTime() <= entity.getUpdateTime()) {
                return updateData(context, syncItem, entity);
            } else {
                // local creation is newer, keep it
                return keepLocalChange(context, syncItem, entity);
            }

        } else if (entityFlags.isUpdate()) {
            // last modify time < sync time, update database directly
            if (entityFlags.getUpdateTime() < entity.getUpdateTime()) {
                // For a locally updated row, only a strictly newer remote time overwrites it.
                return updateData(context, syncItem, entity);
            }

            // equals

            if (entityFlags.getUpdateTime() == entity.getUpdateTime()) {
                // Equal times mean the remote already holds this local change, so only the local
                // modify flag is cleared.
                return clearLocalChange(context, syncItem, entity);
            }

            // Remote is older than the local edit, so nothing is written and false is returned.
            return ignoreForLocalUpdating(context, syncItem, entity);

        } else {

            // A row with no pending local change is overwritten only by a strictly newer remote;
            // equal or older falls through to the no-change result.
            if (entityFlags.getUpdateTime() < entity.getUpdateTime()) {
                return updateData(context, syncItem, entity);
            }
        }


        return ignoreForNoChange(context, syncItem, entity);
    }

    protected boolean insertData(Context context, BatchSyncRegistry.SyncItem<T> syncItem, T entity) {
        // The insert counts as successful only when the returned value is positive.
        return new BatchSyncProvider<T>(context, syncItem.getColumnsType()).insertIgnoreFlags(entity) > 0;
    }

    protected boolean updateData(Context context, BatchSyncRegistry.SyncItem<T> syncItem, T entity) {
        return new BatchSyncProvider<T>(context, syncItem.getColumnsType()).updateIgnoreFlagsByUUID(entity);
    }

    protected boolean deleteData(Context context, BatchSyncRegistry.SyncItem<T> syncItem, T entity) {
        return new BatchSyncProvider<T>(context, syncItem.getColumnsType()).deleteByUUID(entity) > 0;
    }

    protected boolean keepLocalChange(Context context, BatchSyncRegistry.SyncItem<T> syncItem, T entity) {
        return BatchSyncProviderHelper.keepLocalCreatedByUUID(context, syncItem.getColumnsType(), entity);
    }

    protected boolean clearLocalChange(Context context, BatchSyncRegistry.SyncItem<T> syncItem, T entity) {
        return BatchSyncProviderHelper.clearModifyFlagByUUID(context, syncItem.getColumnsType(), entity);
    }

    protected boolean ignoreForLocalUpdating(Context context, BatchSyncRegistry.SyncItem<T> syncItem, T entity) {
        // Returns false by default; subclasses may override this to act on a skipped remote
        // change.
        return false;
    }

    protected boolean ignoreForNoChange(Context context, BatchSyncRegistry.SyncItem<T> syncItem, T entity) {
        // Returns false by default for entities that carry nothing newer than the local row.
        return false;
    }
}
