/*
 * Entry points that ask the shared Sync scheduler to run a batch sync right away. The action class
 * passed to SyncSchedule picks a full sync, a push only or a pull only. Each method first logs its
 * call through the class's SyncLogr. The IfAvailable variants return the boolean from
 * Sync.syncIfAvailable, while syncImmediate takes an Activity and a callback to run after the
 * sync.
 */
package com.welsara.customize.datasync.batch;

import android.app.Activity;
import android.content.Context;

import com.welsara.base.datasync.batch.action.BatchSyncActionImpl;
import com.welsara.base.datasync.batch.action.BatchSyncPullActionImpl;
import com.welsara.base.datasync.batch.action.BatchSyncPushActionImpl;
import com.welsara.base.sync.Sync;
import com.welsara.base.sync.SyncLogr;
import com.welsara.base.sync.SyncSchedule;

public class BatchSync {

    public static SyncLogr logr = new SyncLogr(BatchSync.class);

    public static void syncImmediate(Activity activity, Runnable afterSync) {
        logr.v("syncImmediate(manual)");
        // Always marked manual, unlike syncImmediateIfAvailable, which keeps the schedule's
        // default.
        SyncSchedule schedule = SyncSchedule.immediate(BatchSyncActionImpl.class).manual();
        Sync.sync(activity, schedule, afterSync);
    }

    public static boolean manualSyncImmediateIfAvailable(Context context) {
        logr.v("manualSyncImmediateIfAvailable(manual)");
        SyncSchedule schedule = SyncSchedule.immediate(BatchSyncActionImpl.class).manual();
        return Sync.syncIfAvailable(context, schedule);
    }

    public static boolean syncImmediateIfAvailable(Context context) {
        logr.v("syncImmediateIfAvailable(auto)");
        SyncSchedule schedule = SyncSchedule.immediate(BatchSyncActionImpl.class);
        return Sync.syncIfAvailable(context, schedule);
    }

    /**
     * The manual flag passes through as given; push and pull build the same schedule apart from
     * the action class.
     */
    public static boolean pushImmediateIfAvailable(Context context, boolean manual) {
        logr.v("pushImmediateIfAvailable manual = " + manual);
        SyncSchedule schedule = SyncSchedule.immediate(BatchSyncPushActionImpl.class).manual(manual);
        return Sync.syncIfAvailable(context, schedule);
    }

    public static boolean pullImmediateIfAvailable(Context context, boolean manual) {
        logr.v("pullImmediateIfAvailable manual = " + manual);
        SyncSchedule schedule = SyncSchedule.immediate(BatchSyncPullActionImpl.class).manual(manual);
        return Sync.syncIfAvailable(context, schedule);
    }

}
