/*
 * Selects documents that have been uploaded (upload_time above 0), still have NotDownloaded status
 * and are not flagged for deletion, ordered by create_at, as the work list for downloading.
 */
package com.welsara.modules.document.sync.loader;

import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.document.data.columns.DocumentColumns;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.modules.document.sync.DocumentSyncLoader;

import java.util.List;

public class DocumentDownloadLoader implements DocumentSyncLoader {

    @Override
    public List<Document> loadDocuments() {
        String selection = "upload_time > 0 and " +
                "download_status = " + Document.DownloadStatus.NotDownloaded.code + " and " +
                "delete_flag = 0";
        return ProviderFactory.getProvider(DocumentColumns.INSTANCE).getList(selection, "create_at");
    }
}
