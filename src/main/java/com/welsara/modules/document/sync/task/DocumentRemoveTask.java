/*
 * Removes a deleted document: first the cloud object when it was uploaded, then the local file and
 * its raw copy, then its provider row. processSync picks the path by upload time. deleteLocalFile
 * deletes files on a background task, and only then does deleteDocument remove the row through
 * modifyDocument and report success. A failed cloud delete stops the chain, leaving files and row
 * in place for a later run. removeFileDirectly is a synchronous static variant that only touches
 * local files and the in-memory status.
 */
package com.welsara.modules.document.sync.task;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;

import com.welsara.base.control.GenericTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.logging.Logr;
import com.welsara.common.oss.OssService;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.document.data.columns.DocumentColumns;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.modules.document.sync.DocumentSyncListener;
import com.welsara.modules.document.sync.DocumentSyncTask;

public class DocumentRemoveTask extends DocumentSyncTask implements DocumentSyncTask.DocumentModifier {

    @Override
    protected void processSync(OssService ossService, final Document document) {
        // A never-uploaded document, with upload time 0 or the -1 left by a failed upload, has no
        // cloud object, so only local cleanup is needed.
        if (document.getUploadTime() <= 0) {
            logr.d("文件没上传过，只需要删除本地文件, path: " + document.getPath());
            deleteLocalFile(document);
        } else {
            logr.d("Deleting remote file: " + document.getFile().getAbsolutePath());
            // The key is the store path, the same one the upload task used for the put.
            ossService.asyncDelete(document.getStorePath(), new OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult>() {
                @Override
                public void onSuccess(DeleteObjectRequest request, DeleteObjectResult result) {
                    deleteLocalFile(document);
                }

                @Override
                public void onFailure(DeleteObjectRequest request, ClientException clientException,
                                      ServiceException serviceException) {
                    // The row keeps delete_flag = 1, so DocumentRemoveLoader selects it again on
                    // the next load.
                    onFailed(DocumentSyncListener.FailedReason.NetworkError,
                            clientException != null ? clientException : serviceException);
                }
            });
        }
    }

    private void deleteLocalFile(final Document document) {
        new GenericTask<Void, Void>().setTaskCallback(new GenericTask.GenericTaskCallback<Void, Void>() {
            @Override
            public Void doTask(GenericTask<Void, Void> task, Void... params) throws Exception {
                // A failed delete is only logged and does not stop the row removal in
                // onTaskResult.
                if (document.getFile().exists()) {
                    logr.d("Deleting local file: " + document.getFile().getAbsolutePath());
                    if (!document.getFile().delete()) {
                        logr.w("Delete local file failed: " + document.getFile().getAbsolutePath());
                    }
                }
                // The raw file holds the uncompressed audio original that the upload task moved
                // aside, so it is removed as well when present.
                if (document.getRawFile().exists()) {
                    logr.d("Deleting local file: " + document.getRawFile().getAbsolutePath());
                    if (!document.getRawFile().delete()) {
                        logr.w("Delete local file failed: " + document.getRawFile().getAbsolutePath());
                    }
                }
                return null;
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<Void> result) {
                // Runs only after both local deletions have been attempted, so the row outlives
                // the files.
                deleteDocument(document);
            }

        }).execute();
    }

    private void deleteDocument(Document document) {
        updateDocument(document, this, new Runnable() {
            @Override
            public void run() {
                onSucceeded();
            }
        });
    }

    @Override
    public void modifyDocument(Document document) {
        // For removal, the modifier deletes the row by local id instead of updating it.
        ProviderFactory.getProvider(DocumentColumns.INSTANCE).deleteByLocalId(document);
    }

    /**
     * Runs synchronously on the caller's thread and deletes the same two local files as
     * deleteLocalFile. It always returns true.
     */
    public static boolean removeFileDirectly(Context context, Document document, Logr logr) {
        if (document.getUploadTime() > 0) {
            logr.d("Deleting remote file: " + document.getFile().getAbsolutePath());
        }
        if (document.getFile().exists()) {
            logr.d("Deleting local file: " + document.getFile().getAbsolutePath());
            if (!document.getFile().delete()) {
                logr.w("Delete local file failed: " + document.getFile().getAbsolutePath());
            }
        }
        if (document.getRawFile().exists()) {
            logr.d("Deleting local file: " + document.getRawFile().getAbsolutePath());
            if (!document.getRawFile().delete()) {
                logr.w("Delete local file failed: " + document.getRawFile().getAbsolutePath());
            }
        }
        // The status is set on the object only, with no provider call here, so callers must
        // persist it themselves.
        document.setDownloadStatus(Document.DownloadStatus.CloudRemoved);
        return true;
    }
}
