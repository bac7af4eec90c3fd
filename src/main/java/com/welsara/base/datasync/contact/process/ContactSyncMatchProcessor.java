/*
 * Walks the whole data set through the configured DataLooper without saving progress, so every run
 * starts again from the first page.
 */
package com.welsara.base.datasync.contact.process;

import android.content.Context;

import com.welsara.base.datasync.DataSyncProcessor;
import com.welsara.base.datasync.contact.ContactSyncConfiguration;
import com.welsara.base.datasync.contact.service.DataLooper;
import com.welsara.base.datasync.contact.service.DataLooperCallback;
import com.welsara.base.sync.Sync;

public class ContactSyncMatchProcessor extends DataSyncProcessor {

    /**
     * Static, so one looper set here applies to every instance. process throws
     * IllegalStateException until it is set.
     */
    private static DataLooper dataLooper;

    public static void setDataLooper(DataLooper dataLooper) {
        ContactSyncMatchProcessor.dataLooper = dataLooper;
    }

    @Override
    public void process(final Context context, Sync.StartMode startMode) {
        if (null == ContactSyncConfiguration.getSyncArgsStorage()) throw new IllegalStateException("SyncArgsStorage not set");
        if (null == dataLooper) throw new IllegalStateException("DataLooper not set");

        // 始终从头遍历，不记录同步时间
        dataLooper.loop(context, 0, new DataLooperCallback() {
            @Override
            public void onLoop(long lastModified) {
            }
        });
    }

    @Override
    protected String getSyncType() {
        return "联系人同步-Match";
    }
}
