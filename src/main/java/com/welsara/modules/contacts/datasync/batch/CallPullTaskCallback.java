package com.welsara.modules.contacts.datasync.batch;

import android.content.Context;

import com.welsara.base.database.DatabaseHandler;
import com.welsara.base.datasync.batch.BatchSyncCallback;
import com.welsara.common.util.PreferenceUtil;
import com.welsara.config.dbupgrade.Upgrade298;

public class CallPullTaskCallback implements BatchSyncCallback {

    @Override
    public void onSyncComplete(Context context, boolean success, boolean hasError) {
        if (!hasError && !PreferenceUtil.isOperationTransferredOnUpgrade() && !PreferenceUtil.isCallOperationTransferred()) {
            Upgrade298.transferCallOperation(DatabaseHandler.getInstance(context).getDb());
            PreferenceUtil.setCallOperationTransferred(true);
        }
    }

}
