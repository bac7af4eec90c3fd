/*
 * After a batch pull finishes successfully, starts the document file sync so newly pulled records
 * get their files checked and fetched; failed pulls trigger nothing.
 */
package com.welsara.modules.document.datasync.batch;

import android.content.Context;

import com.welsara.base.datasync.batch.BatchSyncCallback;
import com.welsara.modules.document.sync.DocumentSync;

public class DocumentPullCallback implements BatchSyncCallback {

    @Override
    public void onSyncComplete(Context context, boolean success, boolean hasData) {
        // Runs whether or not the pull returned data, as long as it succeeded.
        if (success) {
            // 同步下载文档
            DocumentSync.checkAndSync(context);
        }
    }
}
