/*
 * Merges one user extension pulled from the server into local storage, looked up by its key. A
 * missing local row is inserted. A row whose id or UUID differs is deleted and reinserted. Keys in
 * UserExtensionDataPickup.SYNC_EXTENSION_KEYS are resolved by update time. Any other key is simply
 * overwritten with the server copy.
 */
package com.welsara.modules.user.datasync.batch;

import android.content.Context;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.datasync.batch.BatchSyncRegistry;
import com.welsara.base.datasync.batch.data.impl.BatchPullDataStorage;
import com.welsara.base.datasync.batch.service.BatchSyncProvider;
import com.welsara.modules.user.data.columns.UserExtensionColumns;
import com.welsara.modules.user.data.entity.UserExtension;
import com.welsara.modules.user.service.UserExtensionProviderHelper;

import java.util.Arrays;

public class UserExtensionDataStorage extends BatchPullDataStorage<UserExtension> {

    @Override
    public boolean storeData(Context context, BatchSyncRegistry.SyncItem<UserExtension> syncItem, UserExtension userExtension) {
        // Lookup is by key, so at most one local row per key is considered.
        UserExtension localData = UserExtensionProviderHelper.getExtension(userExtension.getKey());
        // No local row for this key means a plain insert.
        if (localData == null) {
            return super.insertData(context, syncItem, userExtension);
        }
        else if (localData.getId() != userExtension.getId() || !localData.getUUID().equals(userExtension.getUUID())) {
            // 如果服务器tid变化了，先删除旧的，再插入
            new BatchSyncProvider<UserExtension>(BaseApplication.getInstance(), UserExtensionColumns.INSTANCE)
                    .delete(UserExtensionProviderHelper.buildQueryValueSelection(userExtension.getKey()));
            // A mismatch in either the id or the UUID triggers the replace path; a null local UUID
            // would throw here.
            return super.insertData(context, syncItem, userExtension);
        }

        // Only for the uploaded keys can local edits be newer. For example, local 200 and server
        // 150 keeps the local value; equal times clear the local change mark; server 300
        // overwrites.
        if (Arrays.asList(UserExtensionDataPickup.SYNC_EXTENSION_KEYS).contains(userExtension.getKey())) {
            if (localData.getUpdateTime() < userExtension.getUpdateTime()) {
                return super.updateData(context, syncItem, userExtension);
            }
            else if (localData.getUpdateTime() == userExtension.getUpdateTime()) {
                return super.clearLocalChange(context, syncItem, userExtension);
            }
            else {
                return super.ignoreForLocalUpdating(context, syncItem, userExtension);
            }
        }

        // Keys that are never uploaded have no local edits to protect, so the server copy always
        // wins.
        return super.updateData(context, syncItem, userExtension);
    }
}
