/*
 * Stores notices pulled in a batch sync, copying the stored read flag onto each incoming notice
 * before the base class writes it.
 */
package com.welsara.modules.message.datasync.batch;

import android.content.Context;

import com.welsara.base.datasync.batch.BatchSyncRegistry;
import com.welsara.base.datasync.batch.data.impl.BatchPullDataStorage;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.message.data.columns.NoticeColumns;
import com.welsara.modules.message.data.entity.Notice;

public class NoticePullStorage extends BatchPullDataStorage<Notice> {

    @Override
    protected boolean updateData(Context context, BatchSyncRegistry.SyncItem<Notice> syncItem, Notice newData) {
        // 已读状态是本地属性，需要保留此数据
        Notice old = ProviderFactory.getProvider(NoticeColumns.INSTANCE).getByUUID(newData.getUUID());
        // If no row is stored for this UUID, the incoming notice keeps the read value it arrived
        // with.
        if (old != null) {
            newData.setRead(old.isRead());
        }
        return super.updateData(context, syncItem, newData);
    }

}
