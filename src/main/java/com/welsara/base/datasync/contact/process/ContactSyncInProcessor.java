/*
 * Downloads contact changes page by page. process gives the stored contact sync time to the
 * configured DataLooper as the lower bound. After each page, the callback stores that page's
 * highest modified value. Because the time is saved per page, an interrupted run resumes after the
 * last completed page.
 */
package com.welsara.base.datasync.contact.process;

import android.content.Context;

import com.welsara.base.datasync.DataSyncProcessor;
import com.welsara.base.datasync.contact.ContactSyncConfiguration;
import com.welsara.base.datasync.contact.service.DataLooper;
import com.welsara.base.datasync.contact.service.DataLooperCallback;
import com.welsara.base.sync.Sync;

public class ContactSyncInProcessor extends DataSyncProcessor {

    /**
     * Shared by every instance and set through setDataLooper. process throws IllegalStateException
     * while this field or the SyncArgsStorage is null.
     */
    private static DataLooper dataLooper;

    public static void setDataLooper(DataLooper dataLooper) {
        ContactSyncInProcessor.dataLooper = dataLooper;
    }

    @Override
    public void process(final Context context, Sync.StartMode startMode) {

        if (null == ContactSyncConfiguration.getSyncArgsStorage()) {
            throw new IllegalStateException("SyncArgsStorage not set");
        }
        if (null == dataLooper) {
            throw new IllegalStateException("DataLooper not set");
        }

        long modified = ContactSyncConfiguration.getSyncArgsStorage().getContactSyncTime(context);
        dataLooper.loop(context, modified, new DataLooperCallback() {
            @Override
            public void onLoop(long lastModified) {
                ContactSyncConfiguration.getSyncArgsStorage().setContactSyncTime(context, lastModified);
            }
        });
    }

    @Override
    protected String getSyncType() {
        return "联系人同步-In";
    }

}
