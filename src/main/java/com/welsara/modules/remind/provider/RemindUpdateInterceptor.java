/*
 * Reacts after reminder rows change. For any write that is not a delete, it picks the loader for
 * the reminder's associated type, loads the associated entity by UUID, and passes the entity and
 * the reminder to that loader's processRemindUpdated. It skips the work when that type's loader is
 * disabled or the associated entity cannot be found.
 */
package com.welsara.modules.remind.provider;

import com.welsara.base.data.entity.Entity;
import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.base.provider.ContentProviderUtil;
import com.welsara.base.provider.ProviderContext;
import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.base.provider.interceptor.ContentProviderUtilPostUpdateInterceptor;
import com.welsara.base.provider.interceptor.ContentProviderUtilUpdateInterceptor;
import com.welsara.common.Type;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.remind.RemindConfig;
import com.welsara.modules.remind.data.columns.RemindColumns;
import com.welsara.modules.remind.data.entity.Remind;
import com.welsara.modules.remind.loader.IRemindDataLoader;

public class RemindUpdateInterceptor implements ContentProviderUtilPostUpdateInterceptor {

    @Override
    public boolean isColumnsTypeApplicable(ColumnsType<?> columnsType, ProviderContext context) {
        // Applies only to the reminder table, matched by identity against the RemindColumns
        // singleton.
        return columnsType == RemindColumns.INSTANCE;
    }

    @Override
    public void onDataUpdated(Entity entity, ColumnsType<?> columnsType, ContentProviderUtilUpdateInterceptor.UpdateType updateType, ProviderContext providerContext) {
        // Deletes are ignored here, so only inserts and updates can reach the loader.
        if (updateType.isDelete()) {
            return;
        }

        Remind remind = (Remind) entity;
        // The loader is chosen by the reminder's associated type code, and a disabled loader stops
        // processing.
        IRemindDataLoader loader = RemindConfig.getRemindDataLoader(remind.getAssocType());
        if (!loader.isRemindDataLoadEnabled()) {
            return;
        }
        // The provider is resolved from the columns type registered for that associated type.
        ContentProviderUtil assocProvider = ProviderFactory.getProvider(
                Type.getColumnsType(remind.getAssocType()));
        SyncableEntity assocObject = (SyncableEntity) assocProvider.getByUUID(remind.getAssocUUID());
        // With no associated entity to remind about, nothing is passed on.
        if (assocObject == null) {
            return;
        }
        loader.processRemindUpdated(assocObject, remind);
    }

}
