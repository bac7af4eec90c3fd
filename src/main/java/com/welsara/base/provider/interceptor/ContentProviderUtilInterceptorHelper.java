/*
 * Dispatches write events for an entity to the interceptors held by ProviderRegistry, iterating
 * them in the registry's order. Each pre method calls onDataUpdating on interceptors implementing
 * the pre interface, and each post method calls onDataUpdated on those implementing the post
 * interface. In both cases isColumnsTypeApplicable filters by column type and context first. Post
 * methods do nothing when the registry disables post interceptors, while pre methods never check
 * that flag. Only preDelete passes an interceptor result back to its caller.
 */
package com.welsara.base.provider.interceptor;

import com.welsara.base.data.entity.Entity;
import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.base.provider.ContentProviderUtil;
import com.welsara.base.provider.ProviderContext;
import com.welsara.base.provider.ProviderLogr;
import com.welsara.base.provider.ProviderRegistry;
import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.base.provider.interceptor.ContentProviderUtilUpdateInterceptor.UpdateType;

public class ContentProviderUtilInterceptorHelper {

    private static ProviderLogr logr;

    static {
        // Tagged with ContentProviderUtil rather than this helper, so entries appear under that
        // class.
        logr = new ProviderLogr(ContentProviderUtil.class);
    }

    public static void preInsert(Entity entity, ColumnsType<?> columnsType, ProviderContext context) {
        // Every applicable pre interceptor receives Insert, and its int result is discarded,
        // unlike in preDelete.
        UpdateType updateType = UpdateType.Insert;
        for(ContentProviderUtilUpdateInterceptor updateInterceptor : ProviderRegistry.getUpdateInterceptors()) {
            // An interceptor implementing only the base interface never runs here; one
            // implementing both pre and post interfaces receives both kinds of call.
            if(!(updateInterceptor instanceof ContentProviderUtilPreUpdateInterceptor)) {
                continue;
            }

            if(updateInterceptor.isColumnsTypeApplicable(columnsType, context)) {
                log("preInsert", updateType, updateInterceptor);
                ((ContentProviderUtilPreUpdateInterceptor)updateInterceptor).onDataUpdating(entity, columnsType, updateType, context);
            }
        }
    }

    public static void postInsert(Entity entity, ColumnsType<?> columnsType, ProviderContext context) {
        // When the registry flag is off, no post interceptor sees the insert, although pre
        // interceptors already ran.
        if(!ProviderRegistry.isPostUpdateInterceptorEnabled()) {
            return;
        }

        UpdateType updateType = UpdateType.Insert;
        for(ContentProviderUtilUpdateInterceptor updateInterceptor : ProviderRegistry.getUpdateInterceptors()) {
            if(!(updateInterceptor instanceof ContentProviderUtilPostUpdateInterceptor)) {
                continue;
            }

            if(updateInterceptor.isColumnsTypeApplicable(columnsType, context)) {
                log("postInsert", updateType, updateInterceptor);
                ((ContentProviderUtilPostUpdateInterceptor)updateInterceptor).onDataUpdated(entity, columnsType, updateType, context);
            }
        }
    }

    public static void preUpdate(Entity entity, ColumnsType<?> columnsType, ProviderContext context) {
        for(ContentProviderUtilUpdateInterceptor updateInterceptor : ProviderRegistry.getUpdateInterceptors()) {
            // Read from the entity for each interceptor: a SyncableEntity with deleteFlag 1 is
            // reported as MarkDelete, and deleteFlag 0 or any non-syncable entity as Update.
            boolean delete = (entity instanceof SyncableEntity) && ((SyncableEntity) entity).getDeleteFlag() > 0;

            if(!(updateInterceptor instanceof ContentProviderUtilPreUpdateInterceptor)) {
                continue;
            }

            if(updateInterceptor.isColumnsTypeApplicable(columnsType, context)) {
                UpdateType updateType = delete ? UpdateType.MarkDelete : UpdateType.Update;
                log("preUpdate", updateType, updateInterceptor);
                ((ContentProviderUtilPreUpdateInterceptor)updateInterceptor).onDataUpdating(entity, columnsType, updateType, context);
            }
        }
    }

    public static void postUpdate(Entity entity, ColumnsType<?> columnsType, ProviderContext context) {
        if(!ProviderRegistry.isPostUpdateInterceptorEnabled()) {
            return;
        }

        for(ContentProviderUtilUpdateInterceptor updateInterceptor : ProviderRegistry.getUpdateInterceptors()) {
            // Uses the same rule as preUpdate, but it re-reads the flag at call time, so it
            // reflects any change made to the entity since preUpdate.
            boolean delete = (entity instanceof SyncableEntity) && ((SyncableEntity) entity).getDeleteFlag() > 0;

            if(!(updateInterceptor instanceof ContentProviderUtilPostUpdateInterceptor)) {
                continue;
            }

            if(updateInterceptor.isColumnsTypeApplicable(columnsType, context)) {
                UpdateType updateType = delete ? UpdateType.MarkDelete : UpdateType.Update;
                log("postUpdate", updateType, updateInterceptor);
                ((ContentProviderUtilPostUpdateInterceptor)updateInterceptor).onDataUpdated(entity, columnsType, updateType, context);
            }
        }
    }

    public static void preMarkDelete(Entity entity, ColumnsType<?> columnsType, ProviderContext context) {
        // Fixed at MarkDelete whatever the entity's delete flag, unlike preUpdate.
        UpdateType updateType = UpdateType.MarkDelete;
        for(ContentProviderUtilUpdateInterceptor updateInterceptor : ProviderRegistry.getUpdateInterceptors()) {
            if(!(updateInterceptor instanceof ContentProviderUtilPreUpdateInterceptor)) {
                continue;
            }

            if(updateInterceptor.isColumnsTypeApplicable(columnsType, context)) {
                log("preMarkDelete", updateType, updateInterceptor);
                ((ContentProviderUtilPreUpdateInterceptor)updateInterceptor).onDataUpdating(entity, columnsType, updateType, context);
            }
        }
    }

    public static void postMarkDelete(Entity entity, ColumnsType<?> columnsType, ProviderContext context) {
        if(!ProviderRegistry.isPostUpdateInterceptorEnabled()) {
            return;
        }

        UpdateType updateType = UpdateType.MarkDelete;
        for(ContentProviderUtilUpdateInterceptor updateInterceptor : ProviderRegistry.getUpdateInterceptors()) {
            if(!(updateInterceptor instanceof ContentProviderUtilPostUpdateInterceptor)) {
                continue;
            }

            if(updateInterceptor.isColumnsTypeApplicable(columnsType, context)) {
                log("postMarkDelete", updateType, updateInterceptor);
                ((ContentProviderUtilPostUpdateInterceptor)updateInterceptor).onDataUpdated(entity, columnsType, updateType, context);
            }
        }
    }

    public static int preDelete(Entity entity, ColumnsType<?> columnsType, ProviderContext context) {
        UpdateType updateType = UpdateType.Delete;
        // Stays 0 when no interceptor applies or all of them return 0.
        int result = 0;
        for(ContentProviderUtilUpdateInterceptor updateInterceptor : ProviderRegistry.getUpdateInterceptors()) {
            if(!(updateInterceptor instanceof ContentProviderUtilPreUpdateInterceptor)) {
                continue;
            }

            if(updateInterceptor.isColumnsTypeApplicable(columnsType, context)) {
                log("preDelete", updateType, updateInterceptor);
                // Every applicable interceptor still runs after a non-zero value; with results 0,
                // 5 and 2 in order, 5 is returned.
                int interceptorResult = ((ContentProviderUtilPreUpdateInterceptor)updateInterceptor).onDataUpdating(entity, columnsType, updateType, context);
                // the first non-zero interceptor result wins
                if(result == 0) {
                    result = interceptorResult;
                }
            }
        }

        return result;
    }

    public static void postDelete(Entity entity, ColumnsType<?> columnsType, ProviderContext context) {
        if(!ProviderRegistry.isPostUpdateInterceptorEnabled()) {
            return;
        }

        UpdateType updateType = UpdateType.Delete;
        for(ContentProviderUtilUpdateInterceptor updateInterceptor : ProviderRegistry.getUpdateInterceptors()) {
            if(!(updateInterceptor instanceof ContentProviderUtilPostUpdateInterceptor)) {
                continue;
            }

            if(updateInterceptor.isColumnsTypeApplicable(columnsType, context)) {
                log("postDelete", updateType, updateInterceptor);
                ((ContentProviderUtilPostUpdateInterceptor)updateInterceptor).onDataUpdated(entity, columnsType, updateType, context);
            }
        }
    }

    private static void log(String operation, UpdateType updateType, ContentProviderUtilUpdateInterceptor interceptor) {
        // The message is formatted only when logging is enabled, and it names the interceptor by
        // its runtime class.
        if(logr.isEnabled()) {
            logr.v(String.format("Executing interceptor, operation = %s, updateType = %s, interceptor = %s",
                    operation, updateType, interceptor.getClass().getName()));
        }
    }
}
