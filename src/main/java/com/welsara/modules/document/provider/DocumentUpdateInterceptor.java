/*
 * Hooks into provider updates for the document table and turns deletes into a deferred cloud
 * removal. Records already removed from the cloud are skipped. Records with an id are marked
 * WaitingCloudRemove with the delete flag set, leaving actual removal to sync. Other records first
 * try an immediate file removal through DocumentRemoveTask and are marked only if that fails.
 * isColumnsTypeApplicable limits the interceptor to the document columns type.
 */
package com.welsara.modules.document.provider;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.data.entity.Entity;
import com.welsara.base.provider.ProviderContext;
import com.welsara.base.provider.ProviderLogr;
import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.base.provider.interceptor.ContentProviderUtilPreUpdateInterceptor;
import com.welsara.base.provider.interceptor.ContentProviderUtilUpdateInterceptor;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.document.data.columns.DocumentColumns;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.modules.document.sync.task.DocumentRemoveTask;

public class DocumentUpdateInterceptor implements ContentProviderUtilPreUpdateInterceptor {

    private ProviderLogr logr = new ProviderLogr(getClass());

    @Override
    public int onDataUpdating(Entity entity, ColumnsType<?> columnsType,
                              ContentProviderUtilUpdateInterceptor.UpdateType updateType, ProviderContext context) {
        // Only Delete updates are handled; every other update type returns 0 untouched.
        if (updateType == ContentProviderUtilUpdateInterceptor.UpdateType.Delete) {
            Document doc = (Document) entity;
            // The cloud copy is already gone, so nothing is written and 0 is returned.
            if (doc.getDownloadStatus() == Document.DownloadStatus.CloudRemoved) {
                // 此文档已经从云服务器上删除
                return 0;
            }
            // A positive id takes the deferred path without attempting direct removal.
            if (doc.getId() > 0) {
                // 标记为需要从云服务器上删除的
                // 真正删除在同步操作中进行
                return updateWaitCloudRemove(doc);
            }
            // 否则尝试直接删除，失败时再标记
            if (!DocumentRemoveTask.removeFileDirectly(BaseApplication.getInstance(), doc, logr)) {
                // When direct removal succeeds no marking is written and 0 is returned; only a
                // failed removal is marked.
                return updateWaitCloudRemove(doc);
            }
        }
        return 0;
    }

    // 标记为需要从云服务器上删除的
    private int updateWaitCloudRemove(Document doc) {
        // Sets the status, the delete flag, the upload time (now, in milliseconds) and a zero
        // modified flag on the object before writing it, so sync later finds the row as pending
        // cloud removal.
        doc.setDownloadStatus(Document.DownloadStatus.WaitingCloudRemove);
        doc.setDeleteFlag(1);
        doc.setUploadTime(System.currentTimeMillis());
        doc.setModifiedFlag(0);
        // Rows with a table id are updated by that id, others by UUID; the result is 1 when the
        // flag-ignoring update reports success, otherwise 0.
        if (doc.getTableId() > 0) {
            return ProviderFactory.getProvider(DocumentColumns.INSTANCE)
                    .updateIgnoreFlags(doc) ? 1 : 0;
        }
        else {
            return ProviderFactory.getProvider(DocumentColumns.INSTANCE)
                    .updateIgnoreFlagsByUUID(doc) ? 1 : 0;
        }
    }

    @Override
    public boolean isColumnsTypeApplicable(ColumnsType<?> columnsType, ProviderContext context) {
        return columnsType == DocumentColumns.INSTANCE;
    }

}
