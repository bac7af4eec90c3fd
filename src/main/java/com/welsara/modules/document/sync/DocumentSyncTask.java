package com.welsara.modules.document.sync;

import com.welsara.base.control.GenericTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.logging.Logr;
import com.welsara.common.oss.OssService;
import com.welsara.modules.document.data.entity.Document;

/**
 * Syncs one document: subclasses do the transfer in processSync and finish by calling exactly one
 * of onSucceeded, onFailed or onIgnored, which reports to the listener given to sync.
 */
public abstract class DocumentSyncTask {

    protected Logr logr = new Logr(getClass());

    private Document mDocument;
    private DocumentSyncListener mListener;

    /**
     * Changes the stored row of a document; runs off the UI thread.
     */
    public interface DocumentModifier {
        void modifyDocument(Document document);
    }

    public void sync(OssService ossService, Document document, DocumentSyncListener listener) {
        mDocument = document;
        mListener = listener;
        processSync(ossService, document);
    }

    protected abstract void processSync(OssService ossService, Document document);

    /**
     * Runs the modifier in the background, then afterUpdated on success. A failed update reports
     * StorageError instead.
     */
    protected void updateDocument(final Document document, final DocumentModifier modifier, final Runnable afterUpdated) {
        new GenericTask<Void, Void>().setTaskCallback(new GenericTask.GenericTaskCallback<Void, Void>() {
            @Override
            public Void doTask(GenericTask<Void, Void> task, Void... params) throws Exception {
                modifier.modifyDocument(document);
                return null;
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<Void> result) {
                if (result.isSuccess()) {
                    if (afterUpdated != null) {
                        afterUpdated.run();
                    }
                } else {
                    onFailed(DocumentSyncListener.FailedReason.StorageError, result.getException());
                }
            }
        }).execute();
    }

    protected void onSucceeded() {
        logr.d("Document synced: " + mDocument.getStorePath());
        if (mListener != null) {
            mListener.onSucceeded(mDocument);
        }
    }

    protected void onFailed(DocumentSyncListener.FailedReason reason, Exception exception) {
        logr.w("Document sync failed (" + reason + "): " + mDocument.getStorePath());
        if (mListener != null) {
            mListener.onFailed(mDocument, reason, exception);
        }
    }

    protected void onIgnored(DocumentSyncListener.IgnoreReason reason) {
        logr.d("Document sync ignored (" + reason + "): " + mDocument.getStorePath());
        if (mListener != null) {
            mListener.onIgnored(mDocument, reason);
        }
    }
}
