/*
 * Stores documents from a batch pull into the local database, keeping each record's local download
 * state. Parsed server documents always hold the default NotDownloaded, so before the base update
 * writes a row, the status of the local record with the same UUID is copied onto the incoming
 * object.
 */
package com.welsara.modules.document.datasync.batch;

import android.content.Context;

import com.welsara.base.datasync.batch.BatchSyncRegistry;
import com.welsara.base.datasync.batch.data.impl.BatchPullDataStorage;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.document.data.columns.DocumentColumns;
import com.welsara.modules.document.data.entity.Document;

/**
 * 批量同步器：文档数据批量下载后将数据存储到本地的数据库中
 */
public class DocumentPullDataStorage extends BatchPullDataStorage<Document> {

    @Override
    protected boolean updateData(Context context, BatchSyncRegistry.SyncItem<Document> item,
                                 Document serverData) {
        // 保留本地已有的下载状态
        assignOldDownloadStatus(context, serverData);
        // The order matters: the status must be copied before the base update saves the object, or
        // the stored state would fall back to NotDownloaded.
        return super.updateData(context, item, serverData);
    }

    private void assignOldDownloadStatus(Context context, Document document) {
        // Looks up by UUID; when no local record exists, the server object keeps its default
        // status.
        Document clientData = ProviderFactory.getProvider(DocumentColumns.INSTANCE).getByUUID(document.getUUID());
        if (clientData != null) {
            document.setDownloadStatus(clientData.getDownloadStatus());
        }
    }
}
