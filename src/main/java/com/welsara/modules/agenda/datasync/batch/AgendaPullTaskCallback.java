package com.welsara.modules.agenda.datasync.batch;

import android.content.Context;

import com.welsara.base.database.DatabaseHandler;
import com.welsara.base.datasync.batch.BatchSyncCallback;
import com.welsara.common.util.PreferenceUtil;
import com.welsara.config.dbupgrade.Upgrade298;

/**
 * 拉取完成日程后的回调
 */
public class AgendaPullTaskCallback implements BatchSyncCallback {

    /**
     * Runs after the agenda pull. A pull in which some agendas failed to store leaves the transfer
     * for a later pull. The preference flags make the transfer run once, and skip it if the
     * upgrade already did it.
     */
    @Override
    public void onSyncComplete(Context context, boolean success, boolean hasError) {
        /* 转移日程及服务提醒的操作记录，只执行一次
         * 该操作在拉取日程操作完成之后
         */
        if (!hasError && !PreferenceUtil.isOperationTransferredOnUpgrade() && !PreferenceUtil.isAgendaOperationTransferred()) {
            Upgrade298.transferAgendaOperation(DatabaseHandler.getInstance(context).getDb());
            Upgrade298.transferServiceRemindOperation(DatabaseHandler.getInstance(context).getDb());
            // The flag is set only after both transfers return, so if either throws, the transfer
            // runs again next time.
            PreferenceUtil.setAgendaOperationTransferred(true);
        }
    }

}
