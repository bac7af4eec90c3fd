/*
 * Runs one registered DataSyncAction on request. The start intent names the action in the
 * "processor" extra, which is looked up in BatchSyncRegistry. The action then runs on a
 * GenericTask in Manual mode. Start and end are reported through SyncStatusReceiver. An mRunning
 * flag turns away new start commands while a run is in progress.
 */
package com.welsara.base.datasync.batch;

import android.app.Service;
import android.content.Intent;

import com.welsara.base.BaseService;
import com.welsara.base.control.GenericTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.datasync.DataSyncAction;
import com.welsara.base.sync.Sync;
import com.welsara.base.sync.SyncLogr;
import com.welsara.base.sync.SyncStatusReceiver;

public class BatchSyncService extends BaseService {

    private static final String INTENT_SYNC_ACTION = "processor";

    /**
     * Set before the task starts and cleared in onTaskResult. While it is true, further start
     * commands are dropped, not queued.
     */
    private boolean mRunning;

    protected SyncLogr logr = new SyncLogr(getClass());

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // A null intent is ignored, and the service asks not to be restarted.
        if(intent == null) {
            return Service.START_NOT_STICKY;
        }

        if(mRunning) {
            logr.w("Service already running");
            return Service.START_NOT_STICKY;
        }

        // Must match the fully qualified class name that the registry uses as its key, or the
        // lookup returns null.
        String processorClassSimpleName = intent.getStringExtra(INTENT_SYNC_ACTION);
        if(processorClassSimpleName == null) {
            logr.w("Action name not set by intent key " + INTENT_SYNC_ACTION);
            return Service.START_NOT_STICKY;
        }

        DataSyncAction action = BatchSyncRegistry.getSyncAction(processorClassSimpleName);
        if(action == null) {
            logr.w("Action not found by name " + processorClassSimpleName);
            return Service.START_NOT_STICKY;
        }

        mRunning = true;
        processSync(action);

        // REDELIVER_INTENT asks the system to resend this intent if the process is killed before
        // stopSelf, so the action would run again.
        return Service.START_REDELIVER_INTENT;
    }

    private void processSync(final DataSyncAction action) {
        new GenericTask<Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                SyncStatusReceiver.notifyStart(BatchSyncService.this, action.getClass().getName(), Sync.StartMode.Manual);
            }

            @Override
            protected Void doTask(Void... voids) throws Exception {
                action.processSync(BatchSyncService.this, Sync.StartMode.Manual);
                return null;
            }

            @Override
            protected void onTaskResult(NormalTask.TaskResult<Void> result) {
                // The flag is reset only here, when the task has produced its result, so a new
                // start is accepted only after the action has finished.
                mRunning = false;
                SyncStatusReceiver.notifyEnd(BatchSyncService.this, action.getClass().getName(), Sync.StartMode.Manual);
                super.onTaskResult(result);
                // Stopped once the sync has ended, so its intent is not redelivered to run it again.
                stopSelf();
            }
        }.execute();
    }
}
