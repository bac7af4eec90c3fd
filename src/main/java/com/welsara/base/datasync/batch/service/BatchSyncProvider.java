/*
 * A ContentProviderUtil for one syncable entity type whose provider context carries the BatchSync
 * scenario; everything else comes from the base class.
 */
package com.welsara.base.datasync.batch.service;

import android.content.Context;

import com.welsara.base.Global;
import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.base.provider.ContentProviderUtil;
import com.welsara.base.provider.ProviderContext;
import com.welsara.base.provider.columns.ColumnsType;

public class BatchSyncProvider<T extends SyncableEntity> extends ContentProviderUtil<T> {

    public BatchSyncProvider(Context context, ColumnsType<T> type) {
        super(context, type);
        setProviderContext(new ProviderContext().setScenarios(Global.Scenarios.BatchSync));
    }
}
