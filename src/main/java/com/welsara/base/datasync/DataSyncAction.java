/*
 * Declares the one entry point that runs a data sync for a context and start mode.
 */
package com.welsara.base.datasync;

import android.content.Context;

import com.welsara.base.sync.Sync;

public interface DataSyncAction {

    void processSync(Context context, Sync.StartMode startMode);

}
