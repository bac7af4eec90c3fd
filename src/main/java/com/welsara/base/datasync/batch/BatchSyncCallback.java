/*
 * Callback run when a batch sync finishes, telling whether it succeeded and whether it was a pull.
 */
package com.welsara.base.datasync.batch;

import android.content.Context;

public interface BatchSyncCallback {

    void onSyncComplete(Context context, boolean isSuccess, boolean isPullData);

}
