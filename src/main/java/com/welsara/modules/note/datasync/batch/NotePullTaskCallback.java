/*
 * After a batch pull, runs the one-time transfer of existing note operations and then records that
 * the transfer is done.
 */
package com.welsara.modules.note.datasync.batch;

import android.content.Context;

import com.welsara.base.database.DatabaseHandler;
import com.welsara.base.datasync.batch.BatchSyncCallback;
import com.welsara.common.util.PreferenceUtil;
import com.welsara.config.dbupgrade.Upgrade298;

public class NotePullTaskCallback implements BatchSyncCallback {

    @Override
    public void onSyncComplete(Context context, boolean syncBefore, boolean hasError) {
        // 转化已经存在的协同笔记
        if (!hasError && !PreferenceUtil.isOperationTransferredOnUpgrade() &&
                !PreferenceUtil.isNoteOperationTransferred()) {
        	// The flag is set only after the transfer returns, so a thrown exception leaves it
        	// unset and the transfer runs again after a later error-free sync.
        	Upgrade298.transferNoteOperation(DatabaseHandler.getInstance(context).getDb());
        	PreferenceUtil.setNoteOperationTransferred(true);
        }
    }

}
