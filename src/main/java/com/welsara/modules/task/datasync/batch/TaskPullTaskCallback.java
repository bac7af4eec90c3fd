package com.welsara.modules.task.datasync.batch;

import android.content.Context;

import com.welsara.base.database.DatabaseHandler;
import com.welsara.base.datasync.batch.BatchSyncCallback;
import com.welsara.common.util.PreferenceUtil;
import com.welsara.config.dbupgrade.Upgrade298;

/**
 * Runs when a batch task pull finishes.
 */
public class TaskPullTaskCallback implements BatchSyncCallback {

    @Override
    public void onSyncComplete(Context context, boolean isPartial, boolean hasError) {
        // This is a one-time transfer. It is skipped if the upgrade already did it, and the flag
        // set afterwards stops it from repeating on later syncs. A pull in which some tasks failed
        // to store leaves it for a later pull.
        if (!hasError && !PreferenceUtil.isOperationTransferredOnUpgrade() && !PreferenceUtil.isTaskOperationTransferred()) {
            Upgrade298.transferTaskOperation(DatabaseHandler.getInstance(context).getDb());
            PreferenceUtil.setTaskOperationTransferred(true);
        }
    }
}
