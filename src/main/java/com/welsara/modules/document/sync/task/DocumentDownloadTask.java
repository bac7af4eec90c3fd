package com.welsara.modules.document.sync.task;

import com.welsara.base.control.GenericTask;
import com.welsara.base.control.NormalTask;
import com.welsara.common.oss.OssService;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.document.data.columns.DocumentColumns;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.modules.document.sync.DocumentSyncListener;
import com.welsara.modules.document.sync.DocumentSyncTask;

/**
 * Brings uploaded documents onto this device and marks them Downloaded in the database.
 */
public class DocumentDownloadTask extends DocumentSyncTask implements DocumentSyncTask.DocumentModifier {

    @Override
    protected void processSync(final OssService ossService, final Document document) {

        // A local file whose length equals the recorded size counts as already downloaded. The
        // status is saved and the task reports an ignore instead of fetching.
        if (document.getFile().exists() && document.getFile().length() == document.getSize()) {
            document.setDownloadStatus(Document.DownloadStatus.Downloaded);
            updateDocument(document, this, new Runnable() {
                @Override
                public void run() {
                    onIgnored(DocumentSyncListener.IgnoreReason.LocalFileExist);
                }
            });
            return;
        }

        // The folder is created inside a GenericTask, and doDownload runs only from its result
        // callback. The mkdirs return value is not checked.
        if (!document.getFile().getParentFile().exists()) {
            new GenericTask<Void, Void>().setTaskCallback(new GenericTask.GenericTaskCallback<Void, Void>() {
                @Override
                public Void doTask(GenericTask<Void, Void> task, Void... params) throws Exception {
                    document.getFile().getParentFile().mkdirs();
                    return null;
                }

                @Override
                public void onTaskResult(NormalTask.TaskResult<Void> result) {
                    doDownload(ossService, document);
                }
            }).execute();

        } else {
            doDownload(ossService, document);
        }
    }

    private void doDownload(OssService ossService, Document document) {
        logr.d("Downloading file: " + document.getFile().getAbsolutePath()
                + "(" + document.getSize() + " bytes)");
    }

    @Override
    public void modifyDocument(Document document) {
        document.setDownloadStatus(Document.DownloadStatus.Downloaded);
        ProviderFactory.getProvider(DocumentColumns.INSTANCE).updateIgnoreFlags(document);
    }
}
