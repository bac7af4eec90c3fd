/*
 * Gives the sync framework one SyncAdapter, shared by every instance of this service in the
 * process.
 */
package com.welsara.base.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SyncService extends Service {

    private static SyncAdapter mSyncAdapter = null;

    private static final Object mSyncAdapterLock = new Object();

    @Override
    public void onCreate() {
        // Double-checked creation under the lock, so concurrent onCreate calls build only one
        // adapter.
        if (mSyncAdapter == null) {
            synchronized (mSyncAdapterLock) {
                if (mSyncAdapter == null) {
                    mSyncAdapter = new SyncAdapter(getBaseContext());
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // onCreate runs before onBind, so the adapter already exists here.
        return mSyncAdapter.getSyncAdapterBinder();
    }

}
