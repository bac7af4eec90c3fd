/*
 * Uploads one document's local file to OSS under its store path and records the upload in the
 * provider. processSync fails early when the local file is missing, compresses audio first when no
 * raw copy exists yet, then calls uploadDocument. On success, modifyDocument stamps the upload
 * time and the Downloaded status. On a missing file, doFailedUpdate stores upload time -1 and
 * reports a storage failure.
 */
package com.welsara.modules.document.sync.task;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.welsara.base.control.GenericTask;
import com.welsara.base.control.NormalTask;
import com.welsara.common.oss.OssService;
import com.welsara.common.util.StorageUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.document.data.columns.DocumentColumns;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.modules.document.sync.DocumentSyncListener;
import com.welsara.modules.document.sync.DocumentSyncTask;

import java.io.File;
import java.io.FileNotFoundException;

import oz.android.speex.converter.SpeexFileConverter;
import oz.android.speex.ogg.OggFormat;

public class DocumentUploadTask extends DocumentSyncTask implements DocumentSyncTask.DocumentModifier {

    @Override
    protected void processSync(final OssService ossService, final Document document) {

        // A missing file is stored as a failed upload instead of being left for a retry.
        if (!document.getFile().exists()) {
            doFailedUpdate(document, new FileNotFoundException("File not found: " + document.getFile().getAbsolutePath()));
            return;
        }

        // An existing raw file means the audio was already compressed by an earlier run, so it is
        // uploaded as it is and never compressed twice.
        if (document.isAudio() && !document.getRawFile().exists()) {
            encodeAudioFile(document, new NormalTask.ResultListener<Document>() {
                @Override
                public void onTaskResult(NormalTask.TaskResult<Document> result) {
                    // doTask returns the same document it was given, with its file now holding the
                    // compressed data.
                    if (result.isSuccess()) {
                        uploadDocument(ossService, result.getResult());
                    } else {
                        // A failed encode leaves upload_time at 0, so DocumentUploadLoader selects
                        // the document again.
                        onFailed(DocumentSyncListener.FailedReason.StorageError, result.getException());
                    }
                }
            });
        } else {
            uploadDocument(ossService, document);
        }

    }

    private void encodeAudioFile(Document document, NormalTask.ResultListener<Document> listener) {
        new GenericTask<Document, Document>() {
            @Override
            protected Document doTask(Document... params) throws Exception {
                Document document = params[0];
                DocumentUploadTask.this.logr.d("Compressing audio " + document.getFile().getAbsolutePath());
                // Encoding goes into a temp file first, so the original is untouched if the
                // converter throws.
                File targetFile = StorageUtil.buildTempFile();
                SpeexFileConverter.encode(document.getFile(), targetFile, 2, OggFormat.getDefault());

                // The original moves to the raw path and the encoded file takes the original path,
                // so getFile now points at the data that gets uploaded.
                document.getFile().renameTo(document.getRawFile());
                targetFile.renameTo(document.getFile());
                return document;
            }
        }.setTaskResultListener(listener).execute(document);
    }

    private void uploadDocument(OssService ossService, final Document document) {
        logr.d("Uploading file: " + document.getFile().getAbsolutePath()
                + "(" + document.getSize() + " bytes)");
        // The store path is the object key, so the download task fetches the same object.
        ossService.asyncPut(document.getStorePath(), document.getFile().getAbsolutePath(),
                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        // The row is updated and success reported only after OSS confirms the put.
                        updateDocument(document, DocumentUploadTask.this, new Runnable() {
                            @Override
                            public void run() {
                                onSucceeded();
                            }
                        });
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException,
                                          ServiceException serviceException) {
                        // upload_time stays 0, so the document is retried on the next upload load.
                        onFailed(DocumentSyncListener.FailedReason.NetworkError,
                                clientException != null ? clientException : serviceException);
                    }
                }, null);
    }

    private void doFailedUpdate(Document document, final Exception exception) {
        updateDocument(document, new DocumentModifier() {
            @Override
            public void modifyDocument(Document document) {
                // The value -1 is not 0, so the upload loader skips it; it is not positive, so the
                // download loader skips it; the remove loader treats it as never uploaded.
                document.setUploadTime(-1);
                document.setDownloadStatus(Document.DownloadStatus.NotDownloaded);
                ProviderFactory.getProvider(DocumentColumns.INSTANCE).update(document);
            }
        }, new Runnable() {
            @Override
            public void run() {
                onFailed(DocumentSyncListener.FailedReason.StorageError, exception);
            }
        });
    }

    @Override
    public void modifyDocument(Document document) {
        // A positive upload time takes the document out of the upload list, and Downloaded status
        // keeps it out of the download list.
        document.setUploadTime(System.currentTimeMillis());
        document.setDownloadStatus(Document.DownloadStatus.Downloaded);
        ProviderFactory.getProvider(DocumentColumns.INSTANCE).update(document);
    }
}
