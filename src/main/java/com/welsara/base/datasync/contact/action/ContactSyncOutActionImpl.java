/*
 * Passes both sync entry points to ContactSyncOutProcessor and builds a new processor per call.
 * State between runs lives only in the processor's static DataLooper and the stored customer sync
 * time.
 */
package com.welsara.base.datasync.contact.action;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.welsara.base.datasync.DataSyncAction;
import com.welsara.base.datasync.contact.process.ContactSyncOutProcessor;
import com.welsara.base.sync.Sync;
import com.welsara.base.sync.SyncAction;
import com.welsara.base.sync.SyncLogr;

/**
 * 上传新建和修改的客户。
 * 
 */
public class ContactSyncOutActionImpl implements SyncAction, DataSyncAction {

    protected SyncLogr logr = new SyncLogr(getClass());

    @Override
    public void onPerformSync(Context context, Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        logr.d("onPerformSync");

        // Reads the start mode name from extras and uses System when the key is missing. For
        // example, a stored "System" resolves to StartMode.System, while an unknown name makes
        // valueOf throw IllegalArgumentException.
        Sync.StartMode startMode = Sync.StartMode.valueOf(extras.getString("SYNC_EXTRAS_START_MODE", Sync.StartMode.System.name()));

        new ContactSyncOutProcessor().processSync(context, startMode);
    }

    @Override
    public void processSync(Context context, Sync.StartMode startMode) {
        logr.d("processSync");

        new ContactSyncOutProcessor().processSync(context, startMode);
    }

    @Override
    public boolean isSyncAutomatically() {
        return false;
    }

}
