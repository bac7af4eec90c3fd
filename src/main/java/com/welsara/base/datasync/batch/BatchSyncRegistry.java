/*
 * Process-wide static registry for batch sync. It keeps the syncable entity types by name, the
 * DataSyncAction objects by class name, and one shared args storage and request interceptor.
 * registerSync builds a SyncItem with the default pull storage and push pickup and stores it under
 * its name. registerSyncAction also hands actions that implement SyncAction to Sync. Lookups
 * return null for unknown names, and the two getters return null until their setters have been
 * called.
 */
package com.welsara.base.datasync.batch;

import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.base.data.mapper.EntityMapper;
import com.welsara.base.datasync.DataSyncAction;
import com.welsara.base.datasync.batch.data.BatchSyncArgsStorage;
import com.welsara.base.datasync.batch.data.BatchSyncDataPickup;
import com.welsara.base.datasync.batch.data.BatchSyncDataStorage;
import com.welsara.base.datasync.batch.data.impl.BatchPullDataStorage;
import com.welsara.base.datasync.batch.data.impl.BatchPushDataPickup;
import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.base.request.RequestInterceptor;
import com.welsara.base.sync.Sync;
import com.welsara.base.sync.SyncAction;
import com.welsara.base.sync.SyncLogr;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * BatchSync资源注册表
 */
public class BatchSyncRegistry {

    private static final SyncLogr logr = new SyncLogr(BatchSyncRegistry.class);

    private static BatchSyncArgsStorage mSyncArgsStorage;

    private static RequestInterceptor mRequestInterceptor;


    /**
     * LinkedHashMap keeps registration order, so getSyncs iterates items in the order they were
     * first registered. Registering the same name again replaces the item but keeps its original
     * position.
     */
    private static Map<String, SyncItem<? extends SyncableEntity>> mRegistryMap = new LinkedHashMap<String, SyncItem<? extends SyncableEntity>>();

    /**
     * Keyed by the action's fully qualified class name, so only one instance per class is kept. A
     * later registration of the same class replaces the earlier one.
     */
    private static Map<String, DataSyncAction> syncActions = new HashMap<String, DataSyncAction>();


    public static void setSyncArgsStorage(BatchSyncArgsStorage syncArgsStorage) {
        mSyncArgsStorage = syncArgsStorage;
    }

    public static void setRequestInterceptor(RequestInterceptor requestInterceptor) {
        mRequestInterceptor = requestInterceptor;
    }

    public static <T extends SyncableEntity> SyncItem<T> registerSync(ColumnsType<T> columnsType,
                                                                      EntityMapper<T> mapper, String name) {
        // Defaults to SyncType.PullPush (code 3), so the item takes part in both directions.
        return registerSync(columnsType, mapper, name, SyncType.PullPush);
    }


    public static <T extends SyncableEntity> SyncItem<T> registerSync(ColumnsType<T> columnsType,
                                                                      EntityMapper<T> mapper, String name, SyncType syncType) {

        SyncItem<T> item = new SyncItem<T>(columnsType, mapper, name, syncType);
        // Each item starts with the stock pull storage and push pickup. Callers can replace them
        // through the public setters on the returned item.
        item.setPullDataStorage(new BatchPullDataStorage<T>());
        item.setPushDataPickup(new BatchPushDataPickup<T>());

        mRegistryMap.put(item.getName(), item);

        // Checking isEnabled first avoids building the toString text when logging is off.
        if(logr.isEnabled()) {
            logr.v("Sync registerred: " + item.toString());
        }

        return item;
    }

    public static void registerSyncAction(DataSyncAction syncAction) {
        // The key is getName(), the binary class name (nested classes use '$'), so getSyncAction
        // must be given that same full name, not a simple name.
        syncActions.put(syncAction.getClass().getName(), syncAction);
        // Actions that also implement SyncAction are registered with Sync as well, so Sync holds
        // them too.
        if(syncAction instanceof SyncAction) {
            Sync.registerSyncAction((SyncAction) syncAction);
        }
        logr.d("Register sync action " + syncAction.getClass().getName());
    }

    public static BatchSyncArgsStorage getSyncArgsStorage() {
        return mSyncArgsStorage;
    }

    public static RequestInterceptor getRequestInterceptor() {
        return mRequestInterceptor;
    }

    public static Collection<SyncItem<? extends SyncableEntity>> getSyncs() {
        // Returns the map's live values view rather than a copy, so later registrations show up in
        // it.
        return mRegistryMap.values();
    }

    public static SyncItem<? extends SyncableEntity> getSync(String name) {
        return mRegistryMap.get(name);
    }

    public static DataSyncAction getSyncAction(String name) {
        return syncActions.get(name);
    }

    public static int getCount() {
        return mRegistryMap.size();
    }

    /**
     * The code is a bit mask, with bit 1 for pull and bit 2 for push.
     */
    public enum SyncType {

        Pull(1), Push(2), PullPush(3), None(0);

        private static final int PUll_CODE = 1;

        private static final int PUSH_CODE = 2;

        public final int code;

        private SyncType(int code) {
            this.code = code;
        }

        /**
         * Examples: PullPush is 3, and 3 & 1 = 1, so true. Push is 2, and 2 & 1 = 0, so false.
         * None is 0 and matches neither direction.
         */
        public boolean isForPull() {
            return (code & PUll_CODE) > 0;
        }

        public boolean isForPush() {
            return (code & PUSH_CODE) > 0;
        }

    }

    /**
     * One registered entity type: its columns type, mapper and name, plus its pull storage, push
     * pickup and an optional pull callback.
     */
    public static class SyncItem<T extends SyncableEntity> {

        private String mName;

        private ColumnsType<T> mColumnsType;

        private EntityMapper<T> mMapper;

        private BatchSyncDataStorage<T> mPullDataStorage;

        private BatchSyncDataPickup<T> mPushDataPickup;

        private SyncType mSyncType;

        private BatchSyncCallback mTaskPullCallback;

        /**
         * Private, so items are only created through registerSync, which also fills in the storage
         * and the pickup.
         */
        private SyncItem(ColumnsType<T> columnsType, EntityMapper<T> mapper, String name, SyncType syncType) {
            mColumnsType = columnsType;
            mMapper = mapper;
            mName = name;
            mSyncType = syncType;
        }

        public ColumnsType<T> getColumnsType() {
            return mColumnsType;
        }

        public EntityMapper<T> getMapper() {
            return mMapper;
        }

        public String getName() {
            return mName;
        }

        public SyncType getSyncType() {
            return mSyncType;
        }

        public BatchSyncDataStorage<T> getPullDataStorage() {
            return mPullDataStorage;
        }

        /**
         * The setters return this, so calls can be chained on the item that registerSync returns.
         */
        public SyncItem<T> setPullDataStorage(BatchSyncDataStorage<T> pullDataStorage) {
            mPullDataStorage = pullDataStorage;
            return this;
        }

        public SyncItem<T> setPushDataPickup(BatchSyncDataPickup<T> pushDataPickup) {
            mPushDataPickup = pushDataPickup;
            return this;
        }

        public SyncItem<T> setPullTaskCallback(BatchSyncCallback taskPullCallback) {
            mTaskPullCallback = taskPullCallback;
            return this;
        }

        /**
         * Null unless setPullTaskCallback has been called.
         */
        public BatchSyncCallback getPullTaskCallback() {
            return mTaskPullCallback;
        }

        public BatchSyncDataPickup<T> getPushDataPickup() {
            return mPushDataPickup;
        }

        @Override
        public String toString() {
            // Uses the columns type's class name rather than mName, so two items over the same
            // columns class print the same.
            return "SyncItem-" + mColumnsType.getClass().getSimpleName();
        }
    }
}
