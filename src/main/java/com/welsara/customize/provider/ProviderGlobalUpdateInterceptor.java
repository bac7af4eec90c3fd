/*
 * Pre-update hook, applied to every column type, that stamps the current user's id on syncable
 * entities being saved when they have none.
 */
package com.welsara.customize.provider;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.data.entity.Entity;
import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.base.provider.ProviderContext;
import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.base.provider.interceptor.ContentProviderUtilPreUpdateInterceptor;
import com.welsara.base.provider.interceptor.ContentProviderUtilUpdateInterceptor;

/**
 * @see com.welsara.base.provider.interceptor.ContentProviderUtilPreUpdateInterceptor
 */
public class ProviderGlobalUpdateInterceptor implements ContentProviderUtilPreUpdateInterceptor {

    @Override
    public boolean isColumnsTypeApplicable(ColumnsType<?> columnsType, ProviderContext providerContext) {
        // Returning true makes the hook run for every column type.
        return true;
    }

    @Override
    public int onDataUpdating(Entity data, ColumnsType<?> columnsType,
                              ContentProviderUtilUpdateInterceptor.UpdateType updateType, ProviderContext providerContext) {
        // 对于进行存储操作的可同步实体 自动添加当前用户id
        if (data instanceof SyncableEntity) {
            // Only saves are touched, and other update types pass through unchanged.
            if (updateType.isSave()) {
                SyncableEntity se = (SyncableEntity) data;
                // Zero counts as unset, so any id already present, including another user's, is
                // kept.
                if (se.getUserId() == 0) {
                    se.setUserId(BaseApplication.getInstance().getCurrentUserId());
                }
            }
        }
        // The same 0 is returned whether or not the entity was changed.
        return 0;
    }
}
