/*
 * The default gate: a sync with start mode Manual always passes, and any other start mode passes
 * only when SyncConfig allows automatic sync.
 */
package com.welsara.base.sync;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.SyncResult;
import android.os.Bundle;

public class SyncPreconditionImpl implements SyncPrecondition {

    @Override
    public boolean isSatisfiedForSync(Account account,
                                      Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        // A missing extra counts as System, as it does for periodic and daily runs, so those
        // depend on SyncConfig.isSyncAutomatically().
        String startModeName = extras.getString(SyncAdapter.SYNC_EXTRAS_START_MODE, Sync.StartMode.System.name());
        Sync.StartMode startMode = Sync.StartMode.valueOf(startModeName);

        return startMode == Sync.StartMode.Manual || SyncConfig.isSyncAutomatically();
    }
}
