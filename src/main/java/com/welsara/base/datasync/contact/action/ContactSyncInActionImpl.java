/*
 * Passes both sync entry points to ContactSyncInProcessor and creates a new processor on each
 * call. The processor's DataLooper is static, so it must be set before either method runs.
 */
package com.welsara.base.datasync.contact.action;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.welsara.base.datasync.DataSyncAction;
import com.welsara.base.datasync.contact.process.ContactSyncInProcessor;
import com.welsara.base.sync.Sync;
import com.welsara.base.sync.SyncAction;
import com.welsara.base.sync.SyncLogr;

public class ContactSyncInActionImpl implements SyncAction, DataSyncAction {

    protected SyncLogr logr = new SyncLogr(getClass());

    @Override
    public void onPerformSync(Context context, Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        logr.d("onPerformSync");

        // The start mode comes from the extras string under SYNC_EXTRAS_START_MODE and falls back
        // to System when the key is absent. A value that matches no StartMode constant name makes
        // valueOf throw IllegalArgumentException.
        Sync.StartMode startMode = Sync.StartMode.valueOf(extras.getString("SYNC_EXTRAS_START_MODE", Sync.StartMode.System.name()));

        new ContactSyncInProcessor().processSync(context, startMode);
    }

    @Override
    public void processSync(Context context, Sync.StartMode startMode) {
        logr.d("processSync");

        new ContactSyncInProcessor().processSync(context, startMode);
    }

    @Override
    public boolean isSyncAutomatically() {
        return false;
    }
}
