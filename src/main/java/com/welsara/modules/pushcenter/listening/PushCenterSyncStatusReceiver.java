/*
 * When a batch pull or push sync stops, drains pending push data inside a GenericTask. Each item
 * goes to the processor registered for its type. It is then saved as Processed, with an optional
 * notification, or as Failed when its type has no processor. If processing fails and more than
 * three minutes have passed since receipt, it is saved as Ignored. Items that fail sooner stay
 * pending, so a later sync stop retries them.
 */
package com.welsara.modules.pushcenter.listening;

import android.content.Context;

import com.welsara.base.control.GenericTask;
import com.welsara.base.datasync.batch.action.BatchSyncPullActionImpl;
import com.welsara.base.datasync.batch.action.BatchSyncPushActionImpl;
import com.welsara.base.sync.Sync;
import com.welsara.base.sync.SyncStatusReceiver;
import com.welsara.modules.pushcenter.PushCenterConfig;
import com.welsara.modules.pushcenter.data.entity.PushData;
import com.welsara.modules.pushcenter.processing.PushDataNotifier;
import com.welsara.modules.pushcenter.processing.PushDataProcessor;
import com.welsara.modules.pushcenter.service.PushDataProviderHelper;

/**
 * 监听推送数据的处理情况的监听器
 *
 * @see com.welsara.base.sync.SyncStatusReceiver
 */
public class PushCenterSyncStatusReceiver extends SyncStatusReceiver {

    public PushCenterSyncStatusReceiver() {
        super(BatchSyncPullActionImpl.class, BatchSyncPushActionImpl.class);
    }

    @Override
    protected void onSyncStop(final Context context, String action, Sync.StartMode mode) {
        // The notifier is built here, outside the worker, because its Handler binds to the Looper
        // of the thread that creates it; notifications posted from the worker therefore run on
        // this thread.
        final PushDataNotifier notifier = new PushDataNotifier();
        GenericTask<PushData, Boolean> task = new GenericTask<PushData, Boolean>();
        task.setTaskWorker(new GenericTask.GenericTaskWorker<PushData, Boolean>() {
            @Override
            public Boolean doTask(GenericTask<PushData, Boolean> task, PushData... pushDatas) throws Exception {
                processPushDataPool(context, notifier);
                // The task result is not used, so null is returned.
                return null;
            }
        });
        task.execute();
    }

    private void processPushDataPool(Context context, PushDataNotifier notifier) {
        // Pending items arrive ordered by received_time, and each is handled and saved before the
        // next.
        for (PushData pushData : PushDataProviderHelper.getPendingPushDatas()) {
            PushDataProcessor processor = PushCenterConfig.getProcessor(pushData.getType());
            if (processor == null) {
                pushData.setStatus(PushData.PushDataStatus.Failed);
                pushData.setProcessedTime(System.currentTimeMillis());
                PushDataProviderHelper.savePushData(pushData);
                continue;
            }
            boolean processed = false;
            try {
                processed = processor.processPushDataInBackground(context, pushData);
            } catch (RuntimeException e) {
                processed = false;
            }
            if (processed) {
                if (pushData.isNotify()) {
                    notifier.showNotification(context, pushData);
                }

                pushData.setStatus(PushData.PushDataStatus.Processed);
                pushData.setProcessedTime(System.currentTimeMillis());
                PushDataProviderHelper.savePushData(pushData);
            } else {
                long elapsedTime = System.currentTimeMillis() - pushData.getReceivedTime();
                // 3 * 60 * 1000 ms is three minutes. An item received 200000 ms ago exceeds 180000
                // and is saved as Ignored. One received 100000 ms ago is left Pending and not
                // saved.
                if (elapsedTime > 3 * 60 * 1000) {
                    pushData.setStatus(PushData.PushDataStatus.Ignored);
                    pushData.setProcessedTime(System.currentTimeMillis());
                    PushDataProviderHelper.savePushData(pushData);
                }
            }
        }
    }
}
