package com.welsara.modules.document.sync;

import android.content.Context;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.control.GenericTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.logging.Logr;
import com.welsara.base.util.TelephoneUtil;
import com.welsara.common.oss.OssService;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.modules.document.sync.loader.DocumentDownloadLoader;
import com.welsara.modules.document.sync.loader.DocumentRemoveLoader;
import com.welsara.modules.document.sync.loader.DocumentUploadLoader;
import com.welsara.modules.document.sync.task.DocumentDownloadTask;
import com.welsara.modules.document.sync.task.DocumentRemoveTask;
import com.welsara.modules.document.sync.task.DocumentUploadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 附件同步：上传本地新建的附件，下载其他设备上传的附件，删除已删除附件的文件。
 * Documents are handled one at a time, in the order upload, download, remove; the next one starts
 * when the previous task has reported its outcome. Only one pass runs at a time.
 */
public class DocumentSync {

    /** 手动触发，不受 AUTO_SYNC 限制 */
    public static final int FLAG_MANUAL = 2;
    public static final int FLAG_UPLOAD = 16;
    public static final int FLAG_DOWNLOAD = 32;
    public static final int FLAG_REMOVE = 64;

    private static Logr logr = new Logr(DocumentSync.class);

    private static boolean sSyncing;

    /**
     * Automatic full sync, done only when AUTO_SYNC is on.
     */
    public static void checkAndSync(Context context) {
        checkAndSync(context, 0);
    }

    /**
     * @param flags FLAG_MANUAL plus any of FLAG_UPLOAD, FLAG_DOWNLOAD, FLAG_REMOVE; with none of
     *              the three every kind is synced. For example 18 is a manual upload only and 2 a
     *              manual full sync.
     */
    public static void checkAndSync(Context context, int flags) {
        if ((flags & FLAG_MANUAL) == 0 && !DocumentSyncConfig.AUTO_SYNC) {
            logr.d("Auto sync of documents is off");
            return;
        }
        // 未登录时没有附件的存储路径
        if (BaseApplication.getInstance().getCurrentUserId() == 0) {
            return;
        }
        if (!TelephoneUtil.isNetworkAvailable(context)) {
            logr.d("Network not available, document sync skipped");
            return;
        }
        if ((flags & (FLAG_UPLOAD | FLAG_DOWNLOAD | FLAG_REMOVE)) == 0) {
            flags |= FLAG_UPLOAD | FLAG_DOWNLOAD | FLAG_REMOVE;
        }
        synchronized (DocumentSync.class) {
            if (sSyncing) {
                logr.d("Document sync is running");
                return;
            }
            sSyncing = true;
        }
        loadAndSync(flags);
    }

    /**
     * Loads the documents of each chosen kind in the background and pairs every one with a fresh
     * task of its kind.
     */
    private static void loadAndSync(final int flags) {
        new GenericTask<Void, List<SyncItem>>().setTaskCallback(new GenericTask.GenericTaskCallback<Void, List<SyncItem>>() {
            @Override
            public List<SyncItem> doTask(GenericTask<Void, List<SyncItem>> task, Void... params) throws Exception {
                List<SyncItem> items = new ArrayList<SyncItem>();
                if ((flags & FLAG_UPLOAD) != 0) {
                    for (Document document : new DocumentUploadLoader().loadDocuments()) {
                        items.add(new SyncItem(new DocumentUploadTask(), document));
                    }
                }
                if ((flags & FLAG_DOWNLOAD) != 0) {
                    for (Document document : new DocumentDownloadLoader().loadDocuments()) {
                        items.add(new SyncItem(new DocumentDownloadTask(), document));
                    }
                }
                if ((flags & FLAG_REMOVE) != 0) {
                    for (Document document : new DocumentRemoveLoader().loadDocuments()) {
                        items.add(new SyncItem(new DocumentRemoveTask(), document));
                    }
                }
                return items;
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<List<SyncItem>> result) {
                if (!result.isSuccess()) {
                    logr.e("Failed to load documents for sync", result.getException());
                    finish();
                    return;
                }
                logr.d("Documents to sync: " + result.getResult().size());
                syncNext(result.getResult(), 0);
            }
        }).execute();
    }

    private static void syncNext(final List<SyncItem> items, final int index) {
        if (index >= items.size()) {
            finish();
            return;
        }
        SyncItem item = items.get(index);
        item.task.sync(OssService.getInstance(), item.document, new DocumentSyncListener() {
            @Override
            public void onSucceeded(Document document) {
                syncNext(items, index + 1);
            }

            @Override
            public void onFailed(Document document, FailedReason reason, Exception exception) {
                logr.w("Failed to sync document " + document.getStorePath() + ": " + reason, exception);
                syncNext(items, index + 1);
            }

            @Override
            public void onIgnored(Document document, IgnoreReason reason) {
                syncNext(items, index + 1);
            }
        });
    }

    private static void finish() {
        synchronized (DocumentSync.class) {
            sSyncing = false;
        }
        logr.d("Document sync finished");
    }

    private static class SyncItem {
        final DocumentSyncTask task;
        final Document document;

        SyncItem(DocumentSyncTask task, Document document) {
            this.task = task;
            this.document = document;
        }
    }
}
