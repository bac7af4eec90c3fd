/*
 * Called by the helper's pre methods for each applicable interceptor; its int result is discarded
 * except by preDelete, which returns the first non-zero value.
 */
package com.welsara.base.provider.interceptor;

import com.welsara.base.data.entity.Entity;
import com.welsara.base.provider.ProviderContext;
import com.welsara.base.provider.columns.ColumnsType;

public interface ContentProviderUtilPreUpdateInterceptor extends ContentProviderUtilUpdateInterceptor {

    int onDataUpdating(Entity entity, ColumnsType<?> type, UpdateType updateType, ProviderContext context);
}
