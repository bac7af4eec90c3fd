package com.welsara.modules.contacts.datasync.batch;

import android.content.Context;

import com.welsara.base.database.DatabaseHandler;
import com.welsara.base.datasync.batch.BatchSyncCallback;
import com.welsara.common.util.PreferenceUtil;
import com.welsara.config.dbupgrade.Upgrade298;

public class MessagePullTaskCallback implements BatchSyncCallback {

    @Override
    public void onSyncComplete(Context context, boolean success, boolean hasError) {
        if (!hasError && !PreferenceUtil.isOperationTransferredOnUpgrade() && !PreferenceUtil.isMessageOperationTransferred()) {
            Upgrade298.transferMessageOperation(DatabaseHandler.getInstance(context).getDb());
            PreferenceUtil.setMessageOperationTransferred(true);
        }
    }

}
