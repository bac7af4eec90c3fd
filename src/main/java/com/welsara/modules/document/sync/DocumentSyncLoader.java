package com.welsara.modules.document.sync;

import com.welsara.modules.document.data.entity.Document;

import java.util.List;

/**
 * Picks the documents one sync pass has to handle, e.g. the ones waiting for upload.
 */
public interface DocumentSyncLoader {

    List<Document> loadDocuments();
}
