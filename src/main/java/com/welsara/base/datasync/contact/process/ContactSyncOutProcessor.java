/*
 * Uploads changed customers page by page. process starts the configured DataLooper from the stored
 * customer sync time. As each page completes, the callback saves that page's highest modified
 * value as the new customer sync time, so the next run starts after the pages already handled.
 */
package com.welsara.base.datasync.contact.process;

import android.content.Context;

import com.welsara.base.datasync.DataSyncProcessor;
import com.welsara.base.datasync.contact.ContactSyncConfiguration;
import com.welsara.base.datasync.contact.service.DataLooper;
import com.welsara.base.datasync.contact.service.DataLooperCallback;
import com.welsara.base.sync.Sync;

public class ContactSyncOutProcessor extends DataSyncProcessor {

    private static DataLooper dataLooper;

    public static void setDataLooper(DataLooper dataLooper) {
        ContactSyncOutProcessor.dataLooper = dataLooper;
    }

    @Override
    public void process(final Context context, Sync.StartMode startMode) {

        if (null == ContactSyncConfiguration.getSyncArgsStorage()) {
            throw new IllegalStateException("SyncArgsStorage not set");
        }
        if (null == dataLooper) {
            throw new IllegalStateException("DataLooper not set");
        }

        // Uses the customer sync time, kept apart from the contact sync time that
        // ContactSyncInProcessor reads, so the upload and download stages track their progress
        // separately.
        long customerSyncTime = ContactSyncConfiguration.getSyncArgsStorage().getCustomerSyncTime(context);

        dataLooper.loop(context, customerSyncTime, new DataLooperCallback() {

            @Override
            public void onLoop(long lastModified) {
                ContactSyncConfiguration.getSyncArgsStorage().setCustomerSyncTime(context, lastModified);
            }
        });

    }

    @Override
    protected String getSyncType() {
        return "联系人同步-Out";
    }

}
