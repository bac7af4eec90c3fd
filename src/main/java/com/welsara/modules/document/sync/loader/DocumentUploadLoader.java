/*
 * Selects documents with upload_time exactly 0 that are not flagged for deletion, ordered by
 * create_at. A failed upload sets upload_time to -1, which keeps it out of this list.
 */
package com.welsara.modules.document.sync.loader;

import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.document.data.columns.DocumentColumns;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.modules.document.sync.DocumentSyncLoader;

import java.util.List;

public class DocumentUploadLoader implements DocumentSyncLoader {

    @Override
    public List<Document> loadDocuments() {
        String selection = "upload_time = 0 and " +
                "delete_flag = 0";
        return ProviderFactory.getProvider(DocumentColumns.INSTANCE).getList(selection, "create_at");
    }
}
