/*
 * Builds audio attachments for call records and saves a record's summary, reminder and audio on a
 * background task. saveCallLogs finds every stored call row with the same number and time and
 * deletes audio files that were replaced. It then copies the summary onto each row, records an
 * operation when the customer exists and saves the reminder. A newly recorded audio document is
 * attached to each row before the optional callback runs.
 */
package com.welsara.modules.contacts.service;

import com.welsara.base.control.GenericTask;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.contacts.data.entity.CallLog;
import com.welsara.modules.contacts.provider.impl.CallProvider;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.provider.impl.CustomerProvider;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.modules.document.service.DocumentProviderHelper;
import com.welsara.modules.operation.data.entity.OperationType;
import com.welsara.modules.operation.service.OperationHelper;
import com.welsara.modules.remind.service.RemindProviderHelper;

import java.io.File;
import java.util.List;

public class CallLogHelper {

    /**
     * Returns documents linked as call-log attachments to relateId.
     */
    public static List<Document> getCallLogAudioList(int relateId) {
        return DocumentProviderHelper.getDocuments(Document.DocumentAssoc.CallLogAttachment, relateId);
    }

    public static Document createCallLogDocument(String mimeType, String path) {
        Document document = new Document();
        document.setDocumentAssoc(Document.DocumentAssoc.CallLogAttachment);
        document.setPath(path);
        document.setMimeType(mimeType);
        return document;
    }

    /**
     * The returned document has id 0 until saved, which saveCallLogs uses to recognise new audio.
     */
    public static Document createCallLogAudioDocument(File file, int length) {
        Document document = createCallLogDocument("audio/*", file.getAbsolutePath());
        document.setTempFile(file);
        document.setLength(length);
        return document;
    }

    public static void saveCallLogs(final CallLog callLog, final boolean isCreate, final List<Document> audioList, final long remindTime, final CallLogSaveCallBack callLogSaveCallBack) {
        new GenericTask<Void, Void>().setTaskWorker(new GenericTask.GenericTaskWorker<Void, Void>() {
            @Override
            public Void doTask(GenericTask<Void, Void> task, Void... params) throws Exception {
                CallProvider providerCall = ProviderFactory.getProvider(CallProvider.class);
                // Matching ignores the customer, so the same call imported for several customers
                // sharing a number yields several rows, and each is updated.
                List<CallLog> callLogList = providerCall.getByNumberAndCreateTime(callLog.getPhoneNum(),
                        callLog.getCreateTime());
                Document audioDocument = null;
                // Only the first document in audioList is kept as the record's audio.
                if (audioList.size() > 0) {
                    audioDocument = audioList.get(0);
                }

                // With no audio, the attachment rows for this record are removed and the files of
                // its previous audio list are deleted.
                if (audioDocument == null) {
                    DocumentProviderHelper.deleteDocuments(Document.DocumentAssoc.CallLogAttachment, callLog.getId());
                    deleteAudioList(callLog.getAudioList());
                } else {//当原documentList删除的document不等于目前保存的document时，才需要物理删除文件
                    for (Document document : callLog.getAudioList()) {
                        if (document.getId() != audioDocument.getId()) {
                            deleteFile(document.getStorePath());
                        }
                    }
                }

                for (CallLog theCallLog : callLogList) {
                    theCallLog.setSummary(callLog.getSummary());
                    providerCall.update(theCallLog);

                    Customer customer = ProviderFactory.getProvider(CustomerProvider.class).getById(theCallLog.getCalledId());
                    if (customer != null) {
                        theCallLog.setCustomerName(customer.getName());
                        // The name and operation are set only when the called id resolves to a
                        // customer; isCreate picks the add or update operation type.
                        theCallLog.setResetCreateTime(true);
                        if (isCreate) {
                            OperationHelper.buildCallOperation(theCallLog, OperationType.CallRemindAdd);
                        } else {
                            OperationHelper.buildCallOperation(theCallLog, OperationType.CallRemindUpdate);
                        }
                    }

                    // The reminder is saved for every matching row, keyed by its UUID, whether or
                    // not a customer was found.
                    RemindProviderHelper.saveRemindToCall(theCallLog.getUUID(), remindTime);

                    // A document is built per row from the same temp file, so each matching row
                    // gets its own attachment record.
                    if (audioDocument != null && audioDocument.getId() == 0) {
                        Document document = createCallLogAudioDocument(audioDocument.getTempFile(), audioDocument.getLength());
                        document.setAssocId(theCallLog.getId());
                        DocumentProviderHelper.saveDocument(document);
                    }

                }
                // Runs inside doTask after every row is handled; an exception earlier in doTask
                // skips it.
                if (callLogSaveCallBack != null) {
                    callLogSaveCallBack.saveSuccess();
                }
                return null;
            }

        }).execute();
    }

    public static void deleteAudioList(List<Document> audioList) {
        for (Document document : audioList) {
            deleteFile(document.getStorePath());
        }
    }

    public static void deleteFile(String audioPath) {
        // A path with no file is ignored.
        File file = new File(audioPath);
        if (file.exists()) {
            file.delete();
        }
    }

    public interface CallLogSaveCallBack {
        void saveSuccess();
    }
}
