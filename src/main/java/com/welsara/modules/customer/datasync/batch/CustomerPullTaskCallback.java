package com.welsara.modules.customer.datasync.batch;

import android.content.Context;

import com.welsara.base.database.DatabaseHandler;
import com.welsara.base.datasync.batch.BatchSyncCallback;
import com.welsara.common.util.PreferenceUtil;
import com.welsara.config.dbupgrade.Upgrade298;

public class CustomerPullTaskCallback implements BatchSyncCallback {

    @Override
    public void onSyncComplete(Context context, boolean pushed, boolean hasError) {
        // Transfer customer operations once, unless already done during upgrade or some customers
        // of this pull failed to store
        if (!hasError && !PreferenceUtil.isOperationTransferredOnUpgrade() && !PreferenceUtil.isCustomerOperationTransferred()) {
            // The flag is set only after the transfer returns. If the transfer throws, it is
            // attempted again after the next sync.
            Upgrade298.transferCustomerOperation(DatabaseHandler.getInstance(context).getDb());
            PreferenceUtil.setCustomerOperationTransferred(true);
        }
    }
}
