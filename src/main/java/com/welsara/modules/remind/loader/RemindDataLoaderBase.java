/*
 * Keeps scheduled reminders in step with entity changes. onDataUpdated receives provider update
 * callbacks, filters out disabled loading, deletes and inapplicable entities, reloads the entity
 * by local id, and passes it with its stored remind to processRemindUpdated. That method attaches
 * the remind and either cancels the reminder or builds RemindData through the subclass's
 * createRemindData for updateReminder. updateReminder schedules only remind times inside the next
 * reload interval. Subclasses supply createRemindData and getColumnsType.
 */
package com.welsara.modules.remind.loader;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.ApplicationConfig;
import com.welsara.base.data.entity.Entity;
import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.base.provider.ProviderContext;
import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.base.provider.interceptor.ContentProviderUtilUpdateInterceptor;
import com.welsara.config.AppConfig;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.remind.RemindConfig;
import com.welsara.modules.remind.RemindLogr;
import com.welsara.modules.remind.data.entity.IRemindable;
import com.welsara.modules.remind.data.entity.Remind;
import com.welsara.modules.remind.data.model.RemindData;
import com.welsara.modules.remind.data.model.RemindDataSimple;
import com.welsara.modules.remind.data.model.RemindInadvance;
import com.welsara.modules.remind.service.RemindProviderHelper;
import com.welsara.modules.remind.service.Reminder;

import java.text.SimpleDateFormat;
import java.util.Locale;

public abstract class RemindDataLoaderBase implements IRemindDataLoader {

    protected RemindLogr logr = new RemindLogr(getClass());

    /**
     * A reference comparison: this applies only when the very same ColumnsType instance is passed.
     */
    public boolean isColumnsTypeApplicable(ColumnsType<?> columnsType, ProviderContext context) {
        return columnsType == getColumnsType();
    }

    public void onDataUpdated(Entity entity, ColumnsType<?> columnsType,
                              ContentProviderUtilUpdateInterceptor.UpdateType updateType, ProviderContext context) {
        if (!isRemindDataLoadEnabled()) {
            return;
        }

        if (updateType.isDelete()) {  // 删除情况与此无关
            return;
        }

        if (!isDataTypeApplicable(entity)) {
            return;
        }

        // The entity is reread from the provider of this loader's columns type, so the callback
        // entity serves only for its table id.
        SyncableEntity localEntity = (SyncableEntity) ProviderFactory.getProvider(getColumnsType())
                .getByLocalId(entity.getTableId());

        if (localEntity == null) {
            return;
        }
        // Outside product mode a non-remindable entity fails loudly; in product mode it is logged
        // and skipped.
        if (!(localEntity instanceof IRemindable)) {
            if (AppConfig.configMode != ApplicationConfig.ConfigMode.Product) {
                throw new RuntimeException("Entity" + localEntity.getClass().getName() + " must implement interface " +
                        IRemindable.class.getName());
            } else {
                logr.e("Entity" + localEntity.getClass().getName() + " must implement interface " +
                        IRemindable.class.getName());
                return;
            }
        }

        // The remind is looked up by entity UUID and this loader's remind type, and may be null.
        processRemindUpdated(localEntity, RemindProviderHelper.getRemind(localEntity.getUUID(), getRemindType()));
    }

    @Override
    public void processRemindUpdated(SyncableEntity localEntity, Remind remind) {
        IRemindable remindObject = (IRemindable) localEntity;
        // Set before createRemindData runs, so data built from this entity reads the new remind
        // through getRemind().
        remindObject.setRemind(remind);

        // A missing remind or Never cancels the reminder using a RemindDataSimple made from the
        // entity alone, without calling createRemindData.
        if (remind == null || remind.getRemindInadvance() == RemindInadvance.Never) {
            // canceled
            RemindDataSimple remindData = new RemindDataSimple(remindObject);
            Reminder.cancel(BaseApplication.getInstance(), remindData);
        } else {
            RemindData data = createRemindData(localEntity);
            // A null result from the subclass leaves any existing reminder untouched.
            if (data == null) {
                return;
            }
            updateReminder(data, remind);
        }
    }

    protected void updateReminder(RemindData remindData, Remind remind) {
        if (logr.isEnabled()) {
            logr.v("updateReminder RemindData: " + remindData.getClass().getName());
            logr.v("updateReminder remindData.remindTime: "
                    + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(remindData.getRemindTime()));
            logr.v("updateReminder remind.inadvance: " + remind.getRemindInadvance());
        }

        // The window runs from now to now plus RELOAD_INTERVAL, inclusive, in milliseconds. With
        // an interval of 3600000, a remind 30 minutes away is updated, while one two hours away is
        // cancelled. A remind time of 0 falls before now and is always cancelled.
        if (remind.getRemindInadvance() != RemindInadvance.Never
                &&
                remindData.getRemindTime() >= System.currentTimeMillis()
                &&
                remindData.getRemindTime() <= System.currentTimeMillis() + RemindConfig.RELOAD_INTERVAL) {
            Reminder.update(BaseApplication.getInstance(), remindData);
        } else {
            Reminder.cancel(BaseApplication.getInstance(), remindData);
        }
    }

    protected abstract RemindData createRemindData(SyncableEntity localEntity);

    /**
     * Override this api to provider the remind for specific data loading. {@link #isDataTypeApplicable(Entity)}
     */
    protected boolean isDataTypeApplicable(Entity entity) {
        // By default every entity passes.
        return true;
    }

    /**
     * The returned instance both picks the provider used for reloading and is compared by
     * reference in isColumnsTypeApplicable.
     */
    protected abstract ColumnsType<? extends SyncableEntity> getColumnsType();
}
