/*
 * Keys stored batch sync arguments by the current user id, and offers a static shortcut for
 * reading the last sync time.
 */
package com.welsara.customize.datasync.batch;

import android.content.Context;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.datasync.batch.data.impl.BatchSyncArgsStorageImpl;

public class BatchSyncArgsStorageCustomization extends BatchSyncArgsStorageImpl {

    public static long getLastSyncTime(Context context) {
        return new BatchSyncArgsStorageCustomization()
                .pref
                .getSyncTime(context);
    }

    @Override
    protected String getUserId() {
        // An id of 0 becomes the string "0", not an empty key.
        return String.valueOf(BaseApplication.getInstance().getCurrentUserId());
    }
}
