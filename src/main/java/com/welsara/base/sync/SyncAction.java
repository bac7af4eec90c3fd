/*
 * Contract for one unit of sync work that SyncAdapter runs, looked up by its class name.
 */
package com.welsara.base.sync;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

public interface SyncAction {

    /**
     * When true, the action also runs for syncs that arrive without a known action name.
     */
    public boolean isSyncAutomatically();

    public void onPerformSync(Context context, Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult);

}
