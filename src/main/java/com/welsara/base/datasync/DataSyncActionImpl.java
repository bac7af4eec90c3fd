/*
 * Runs four sync stages in a fixed order: batch pull, contact sync out, contact sync in, then
 * batch push. They can run either through the sync-adapter callback or through a direct call with
 * a start mode. Each stage is a new object. A SyncActionSkippedException from a stage is logged as
 * a warning and the later stages still run. Any other exception leaves the method, so the
 * remaining stages do not run.
 */
package com.welsara.base.datasync;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.welsara.base.datasync.batch.action.BatchSyncPullActionImpl;
import com.welsara.base.datasync.batch.action.BatchSyncPushActionImpl;
import com.welsara.base.datasync.contact.action.ContactSyncInActionImpl;
import com.welsara.base.datasync.contact.action.ContactSyncOutActionImpl;
import com.welsara.base.sync.Sync;
import com.welsara.base.sync.SyncAction;
import com.welsara.base.sync.SyncActionSkippedException;
import com.welsara.base.sync.SyncLogr;

public class DataSyncActionImpl implements SyncAction, DataSyncAction {

    protected SyncLogr logr = new SyncLogr(getClass());

    /**
     * Sync-adapter path: the framework's account, extras, authority, provider and SyncResult are
     * passed to every stage unchanged, so all four report into the same SyncResult.
     */
    @Override
    public void onPerformSync(Context context, Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        logr.d("onPerformSync");
        // A skip here only logs a warning, and the contact and push stages still run after it.
        try {
            new BatchSyncPullActionImpl().onPerformSync(context, account, extras, authority, provider, syncResult);
        } catch (SyncActionSkippedException e) {
            logr.w("Pull actions is skipped", e);
        }

        try {
            new ContactSyncOutActionImpl().onPerformSync(context, account, extras, authority, provider, syncResult);
        } catch (SyncActionSkippedException e) {
            logr.w("Sync out actions is skipped", e);
        }

        logr.d("onPerformSync");

        try {
            new ContactSyncInActionImpl().onPerformSync(context, account, extras, authority, provider, syncResult);
        } catch (SyncActionSkippedException e) {
            logr.w("Sync in actions is skipped", e);
        }

        try {
            new BatchSyncPushActionImpl().onPerformSync(context, account, extras, authority, provider, syncResult);
        } catch (SyncActionSkippedException e) {
            logr.w("Pull actions is skipped", e);
        }
    }

    @Override
    public boolean isSyncAutomatically() {
        // Returns a fixed false for the Sync framework's automatic-sync query.
        return false;
    }

    @Override
    public void processSync(Context context, Sync.StartMode startMode) {
        logr.d("processSync");
        try {
            new BatchSyncPullActionImpl().processSync(context, startMode);
        } catch (SyncActionSkippedException e) {
            logr.w("Pull actions is skipped", e);
        }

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

        try {
            new BatchSyncPushActionImpl().processSync(context, startMode);
        } catch (SyncActionSkippedException e) {
            logr.w("Pull actions is skipped", e);
        }
    }
}
