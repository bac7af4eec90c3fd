/*
 * A gate checked by SyncAdapter before any action runs; returning false skips the whole sync and
 * only logs a warning.
 */
package com.welsara.base.sync;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.SyncResult;
import android.os.Bundle;

public interface SyncPrecondition {

    public boolean isSatisfiedForSync(Account account, Bundle extras, String authority,
                                      ContentProviderClient provider, SyncResult syncResult);

}
