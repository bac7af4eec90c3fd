/*
 * Runs contact sync in two stages, upload first and then download, by handing each call to a new
 * ContactSyncOutActionImpl and then a new ContactSyncInActionImpl. The Android sync adapter
 * callback and the direct processSync entry point both keep the same out-then-in order.
 */
package com.welsara.base.datasync.contact.action;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.welsara.base.datasync.DataSyncAction;
import com.welsara.base.sync.Sync;
import com.welsara.base.sync.SyncAction;
import com.welsara.base.sync.SyncActionSkippedException;
import com.welsara.base.sync.SyncLogr;

/**
 * 客户同步
 * 
 */
public class ContactSyncActionImpl implements SyncAction, DataSyncAction {

    protected SyncLogr logr = new SyncLogr(getClass());

    @Override
    public void onPerformSync(Context context, Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        logr.d("onPerformSync");

        // A SyncActionSkippedException from the out stage is only logged, so the in stage still
        // runs. Any other exception leaves the method, and the in stage is not reached.
        try {
            new ContactSyncOutActionImpl().onPerformSync(context, account, extras, authority, provider, syncResult);
        } catch (SyncActionSkippedException e) {
            logr.w("Sync out actions is skipped", e);
        }

        try {
            new ContactSyncInActionImpl().onPerformSync(context, account, extras, authority, provider, syncResult);
        } catch (SyncActionSkippedException e) {
            logr.w("Sync in actions is skipped", e);
        }
    }

    @Override
    public void processSync(Context context, Sync.StartMode startMode) {
        logr.d("processSync");
        try {
            new ContactSyncOutActionImpl().processSync(context, startMode);
        } catch (SyncActionSkippedException e) {
            logr.w("Sync out actions is skipped", e);
        }

        try {
            new ContactSyncInActionImpl().processSync(context, startMode);
        } catch (SyncActionSkippedException e) {
            logr.w("Sync in actions is skipped", e);
        }
    }

    /**
     * Returns false, the same value both stage actions return.
     */
    @Override
    public boolean isSyncAutomatically() {
        return false;
    }
}
