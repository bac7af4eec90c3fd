/*
 * Pairs an entity read for upload with the uuids of its parents, keyed by foreign-key column plus
 * "_gid". The map stays null until the first uuid is added, and a repeated column overwrites the
 * earlier uuid.
 */
package com.welsara.base.datasync.batch.service;

import com.welsara.base.data.entity.SyncableEntity;

import java.util.HashMap;
import java.util.Map;

public class BatchSyncUpdateData<T extends SyncableEntity> {

    private T mEntity;

    private Map<String, String> mForeignKeyUUIDMap;

    public BatchSyncUpdateData(T entity) {
        mEntity = entity;
    }

    public void addForeignKeyUUID(String foreignKeyColumn, String uuid) {
        if (mForeignKeyUUIDMap == null) {
            mForeignKeyUUIDMap = new HashMap<>();
        }
        mForeignKeyUUIDMap.put(foreignKeyColumn + "_gid", uuid);
    }

    public T getEntity() {
        return mEntity;
    }

    public Map<String, String> getForeignKeyUUIDMap() {
        return mForeignKeyUUIDMap;
    }
}
