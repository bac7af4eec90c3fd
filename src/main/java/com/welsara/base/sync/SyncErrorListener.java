/*
 * Callback SyncAdapter uses to report an exception thrown during a sync.
 */
package com.welsara.base.sync;

import android.content.Context;

public interface SyncErrorListener {

    public void onSyncError(Context context, Exception e);

}
