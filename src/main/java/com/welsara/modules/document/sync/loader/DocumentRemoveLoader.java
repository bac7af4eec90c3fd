/*
 * Selects documents flagged for deletion that were never uploaded (upload_time 0 or less) or whose
 * status is WaitingCloudRemove, ordered by create_at, as the work list for removal.
 */
package com.welsara.modules.document.sync.loader;

import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.document.data.columns.DocumentColumns;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.modules.document.sync.DocumentSyncLoader;

import java.util.List;

public class DocumentRemoveLoader implements DocumentSyncLoader {

    @Override
    public List<Document> loadDocuments() {
        String selection = String.format("%s = 1 and (%s <= 0 or %s = %s)",
                "delete_flag",
                "upload_time",
                "download_status", Integer.valueOf(Document.DownloadStatus.WaitingCloudRemove.code));
        return ProviderFactory.getProvider(DocumentColumns.INSTANCE).getList(selection, "create_at");
    }
}
