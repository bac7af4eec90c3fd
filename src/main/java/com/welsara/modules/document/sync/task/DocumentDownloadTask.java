/*
 * Downloads one document's object from OSS into its local file and marks it Downloaded in the
 * provider. processSync first skips the transfer when a local file of the expected size already
 * exists. Otherwise it creates the parent directory on a background task and then calls
 * doDownload. Results go through the base class: updateDocument receives this task as the modifier
 * and a Runnable that reports onSucceeded or onIgnored, while errors go straight to onFailed.
 */
package com.welsara.modules.document.sync.task;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.welsara.base.control.GenericTask;
import com.welsara.base.control.NormalTask;
import com.welsara.common.oss.OssService;
import com.welsara.common.util.FileUtils;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.document.data.columns.DocumentColumns;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.modules.document.sync.DocumentSyncListener;
import com.welsara.modules.document.sync.DocumentSyncTask;

import java.io.IOException;

public class DocumentDownloadTask extends DocumentSyncTask implements DocumentSyncTask.DocumentModifier {

    @Override
    protected void processSync(final OssService ossService, final Document document) {

        // Only an exact size match counts as already downloaded. For example, 900 bytes on disk
        // against 1024 recorded falls through to a new download.
        if (document.getFile().exists() && document.getFile().length() == document.getSize()) {
            document.setDownloadStatus(Document.DownloadStatus.Downloaded);
            // This path is reported as ignored, not succeeded, but the row is still updated
            // through modifyDocument.
            updateDocument(document, this, new Runnable() {
                @Override
                public void run() {
                    onIgnored(DocumentSyncListener.IgnoreReason.LocalFileExist);
                }
            });
            return;
        }

        // Directory creation runs off the calling thread, and doDownload starts from the task
        // result callback after mkdirs has run.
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

    private void doDownload(OssService ossService, final Document document) {
        logr.d("Downloading file: " + document.getFile().getAbsolutePath()
                + "(" + document.getSize() + " bytes)");
        // The store path is the object key, the same key the upload task puts.
        ossService.asyncGet(document.getStorePath(), new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                // On a save failure the row is not touched, so it keeps NotDownloaded and
                // DocumentDownloadLoader selects it again.
                if (!FileUtils.save(result.getObjectContent(), document.getFile().getAbsolutePath())) {
                    onFailed(DocumentSyncListener.FailedReason.StorageError,
                            new IOException("Save failed: " + document.getFile().getAbsolutePath()));
                    return;
                }
                updateDocument(document, DocumentDownloadTask.this, new Runnable() {
                    @Override
                    public void run() {
                        onSucceeded();
                    }
                });
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientException,
                                  ServiceException serviceException) {
                // A client exception takes precedence, and the service exception is passed only
                // when there is no client exception.
                onFailed(DocumentSyncListener.FailedReason.NetworkError,
                        clientException != null ? clientException : serviceException);
            }
        });
    }

    /**
     * Persists the Downloaded status through updateIgnoreFlags. Both the skip path and the
     * downloaded path end here.
     */
    @Override
    public void modifyDocument(Document document) {
        document.setDownloadStatus(Document.DownloadStatus.Downloaded);
        ProviderFactory.getProvider(DocumentColumns.INSTANCE).updateIgnoreFlags(document);
    }
}
