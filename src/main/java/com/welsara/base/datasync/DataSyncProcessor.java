/*
 * Base class for a single sync job. It wraps the subclass's process call with debug notifications:
 * a running state first, then success, or failure with the exception. A RuntimeException is
 * reported and then rethrown to the caller. Errors are not caught, so they skip the final
 * notification.
 */
package com.welsara.base.datasync;

import android.content.Context;

import com.welsara.base.sync.Sync;
import com.welsara.base.sync.SyncLogr;

public abstract class DataSyncProcessor implements DataSyncAction{

    protected SyncLogr logr = new SyncLogr(getClass());

    @Override
    public void processSync(Context context, Sync.StartMode startMode) {
        logr.d("processSync");
        DataSyncNotification.showNotificationInBackground(context, getSyncType(), startMode);
        try {
            process(context, startMode);
            DataSyncNotification.cancelNotificationInBackground(context, getSyncType(), startMode);
        }catch (RuntimeException e) {
            DataSyncNotification.cancelNotificationInBackground(context, getSyncType(), startMode, e);
            throw e;
        }
    }

    public abstract void process(Context context, Sync.StartMode startMode);

    protected abstract String getSyncType();
}
