/*
 * Receives an entity, its column type, the kind of write and the context from the helper's post
 * methods, only while ProviderRegistry enables post interceptors.
 */
package com.welsara.base.provider.interceptor;

import com.welsara.base.data.entity.Entity;
import com.welsara.base.provider.ProviderContext;
import com.welsara.base.provider.columns.ColumnsType;

public interface ContentProviderUtilPostUpdateInterceptor extends  ContentProviderUtilUpdateInterceptor {

    void onDataUpdated(Entity entity, ColumnsType<?> type, UpdateType updateType, ProviderContext context);
}
