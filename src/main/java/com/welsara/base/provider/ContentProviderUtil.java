package com.welsara.base.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.welsara.base.data.entity.Entity;
import com.welsara.base.data.entity.EntityWithId;
import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.base.data.model.EntityFlags;
import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.base.provider.interceptor.ContentProviderUtilInterceptorHelper;
import com.welsara.base.provider.query.CountQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Thin CRUD layer over the ContentResolver for one ColumnsType. Rows carry three keys: the table
 * row id (_id), the entity id (id, negative while uncommitted), and the uuid. Interceptors run
 * around most writes and receive mProviderContext.
 */
public class ContentProviderUtil<T extends Entity> {
    protected ProviderLogr logr;
    private ProviderContext mProviderContext = new ProviderContext();
    protected ColumnsType<T> mColumnsType;
    protected Context mContext;

    public ContentProviderUtil(Context context) {
        logr = new ProviderLogr(getClass());
        mContext = context;
    }

    public ContentProviderUtil(Context context, ColumnsType<T> columnsType) {
        this(context);
        mColumnsType = columnsType;
    }

    public Context getContext() {
        return mContext;
    }

    public ColumnsType<T> getColumnsType() {
        return mColumnsType;
    }

    public ContentProviderUtil<T> setProviderContext(ProviderContext providerContext) {
        mProviderContext = providerContext;
        return this;
    }

    /**
     * 清除标记
     * 
     * @param item item对象
     */
    public void clearFlags(T item) {
        // Resetting the table id and id to 0 makes the next insert() treat the item as new. It
        // then gets a fresh negative id and a fresh uuid.
        item.setTableId(0);
        if (item instanceof SyncableEntity) {
            SyncableEntity syncableItem = (SyncableEntity) item;
            syncableItem.setId(0);
            syncableItem.setCreateTime(0);
            syncableItem.setUpdateTime(0);
            syncableItem.setModifiedFlag(0);
            syncableItem.setDeleteFlag(0);
            syncableItem.setUserId(0);
            syncableItem.setUUID(null);
        }
    }

    /**
     * Updates the item by its Column ID if it is a SyncableEntity with a non-zero id,
     * otherwise inserts it.
     * 
     * @param item item
     * @return true if success
     */
    public boolean insertOrUpdate(T item) {
        if (item instanceof SyncableEntity && ((SyncableEntity) item).getId() != 0) {
            return updateByLocalId(item);
        } else {
            return insert(item) > 0;
        }
    }

    /**
     * Tries an update by id first and inserts only when no row matched. Any other entity type is
     * rejected with an exception.
     */
    public boolean saveById(T item) {
        if (!(item instanceof EntityWithId)) {
            throw new RuntimeException("Only entities with type EntityWithId are supported");
        }
        if (updateById(item)) {
            return true;
        } else {
            return insert(item) > 0;
        }
    }

    /**
     * Same as saveById, but without touching timestamps or the modified flag, and without
     * assigning an id.
     */
    public boolean saveIgnoreFlagsById(T item) {
        if (!(item instanceof EntityWithId)) {
            throw new RuntimeException("Only entities with type EntityWithId are supported");
        }
        if (updateIgnoreFlagsById(item)) {
            return true;
        } else {
            return insertIgnoreFlags(item) > 0;
        }
    }

    /**
     * The item must be a SyncableEntity, because the update casts it to read the uuid.
     */
    public boolean saveIgnoreFlagsByUUID(T item) {
        if (updateIgnoreFlagsByUUID(item)) {
            return true;
        } else {
            return insertIgnoreFlags(item) > 0;
        }
    }

    /**
     * insert item to DB, if success returns the value of Column ID.
     * 
     * @param item item
     * @return return insert result id,if id <= 0, insert fail
     */
    public int insert(T item) {
        int idNew = 0;
        boolean mark = false;
        if (item instanceof SyncableEntity) {
            final SyncableEntity syncableItem = (SyncableEntity) item;
            // A missing create time defaults to now. A missing update time then equals the create
            // time, so a new row starts with create_at == update_at.
            if (syncableItem.getCreateTime() <= 0) {
                syncableItem.setCreateTime(System.currentTimeMillis());
            }
            if (syncableItem.getUpdateTime() <= 0) {
                syncableItem.setUpdateTime(syncableItem.getCreateTime());
            }
            // Only uncommitted items without a uuid get one generated. A committed id or an
            // existing uuid is kept.
            if (syncableItem.getId() <= 0 && syncableItem.getUUID() == null) {
                syncableItem.setUUID(UUIDGenerator.generateUUID());
            }
            // Id 0 means "not assigned yet". The item gets the next negative id, see newId().
            if (syncableItem.getId() == 0) {
                idNew = newId();
                mark = true;
                syncableItem.setId(idNew);
            }
            syncableItem.setModifiedFlag(1);
        }
        int res = insertIgnoreFlags(item);
        if (res > 0) {
            // On failure, an id assigned here is put back to 0 so a retry asks for a fresh one.
            item.setTableId(res);
        } else if (mark) {
            ((SyncableEntity) item).setId(0);
        }
        return res;
    }

    public int insertIgnoreFlags(T item) {
        boolean needRun = true;
        // Items already flagged deleted are written without running the insert interceptors.
        if (item instanceof SyncableEntity
                && ((SyncableEntity) item).getDeleteFlag() != 0) {
            needRun = false;
        }
        if (needRun) {
            ContentProviderUtilInterceptorHelper.preInsert(item, mColumnsType, mProviderContext);
        }
        ContentValues values = mColumnsType.createContentValues(item);
        Uri insertUri = mContext.getContentResolver().insert(mColumnsType.getContentUri(), values);
        if (insertUri != null) {
            int tableID = Integer.parseInt(insertUri.getPathSegments().get(1));
            if (tableID > 0) {
                item.setTableId(tableID);
                if (needRun) {
                    ContentProviderUtilInterceptorHelper.postInsert(item, mColumnsType,
                            mProviderContext);
                }
            }
            return tableID;
        }
        // A null uri from the resolver is reported as 0, i.e. a failed insert.
        return 0;
    }

    /**
     * 删除指定item（如果id大于0，标记删除，否则物理删除）
     * 
     * @param item item
     * @return delete count
     */
    public int delete(T item) {
        // Committed syncable items (id > 0) are only flagged deleted. Uncommitted or non-syncable
        // items have their row removed.
        if (item instanceof SyncableEntity && ((SyncableEntity) item).getId() > 0) {
            return markDelete(item);
        } else {
            return deleteByLocalId(item);
        }
    }

    public int deleteByLocalId(T item) {
        // A non-zero result from preDelete counts as the deletion itself, and the row delete is
        // skipped. postDelete runs only when something was deleted.
        int ret = ContentProviderUtilInterceptorHelper.preDelete(item, mColumnsType, mProviderContext);
        if (ret == 0) {
            ret = delete("_id=" + item.getTableId());
        }
        if (ret > 0) {
            ContentProviderUtilInterceptorHelper.postDelete(item, mColumnsType, mProviderContext);
        }
        return ret;
    }

    public int deleteByUUID(T item) {
        int ret = ContentProviderUtilInterceptorHelper.preDelete(item, mColumnsType, mProviderContext);
        if (ret == 0) {
            // Casts to SyncableEntity, so other entity types fail here.
            ret = delete("uuid = ?",
                    new String[] {
                        ((SyncableEntity) item).getUUID()
            });
        }
        if (ret > 0) {
            ContentProviderUtilInterceptorHelper.postDelete(item, mColumnsType, mProviderContext);
        }
        return ret;
    }

    /**
     * 删除所有的item
     * 
     * @return delete count
     */
    public int deleteAll() {
        // The only method here that deletes without a where clause.
        return mContext.getContentResolver().delete(mColumnsType.getContentUri(), null, null);
    }

    /**
     * 删除指定item
     * 
     * @param whereClause where clause
     * @return delete count
     */
    public int delete(String whereClause) {
        return delete(whereClause, null);
    }

    /**
     * 删除指定item
     * 
     * @param whereClause where clause
     * @param whereArgs where args
     * @return delete count
     */
    public int delete(String whereClause, String[] whereArgs) {
        // An empty clause deletes nothing instead of clearing the table. Use deleteAll() for that.
        if (TextUtils.isEmpty(whereClause)) {
            return 0;
        }
        int result = mContext.getContentResolver().delete(mColumnsType.getContentUri(), whereClause, whereArgs);
        return result;
    }

    /**
     * 标记删除指定item
     * 
     * @param item item
     * @return update count
     */
    public int markDelete(T item) {
        // preMarkDelete cannot veto or replace the update; its result is not used.
        ContentProviderUtilInterceptorHelper.preMarkDelete(item, mColumnsType,
                mProviderContext);
        int result = markDelete("_id = " + item.getTableId());
        if (result > 0) {
            ContentProviderUtilInterceptorHelper.postMarkDelete(item, mColumnsType,
                    mProviderContext);
        }
        return result;
    }

    public int markDeleteByUUID(T item) {
        ContentProviderUtilInterceptorHelper.preMarkDelete(item, mColumnsType,
                mProviderContext);
        int result = markDelete("uuid = ?",
                new String[] {
                    ((SyncableEntity) item).getUUID()
        });
        if (result > 0) {
            ContentProviderUtilInterceptorHelper.postMarkDelete(item, mColumnsType,
                    mProviderContext);
        }
        return result;
    }

    /**
     * 标记删除指定item
     * 
     * @param whereClause where clause
     * @return update count
     */
    public int markDelete(String whereClause) {
        return markDelete(whereClause, null);
    }

    /**
     * 标记删除指定item
     * 
     * @param whereClause where clause
     * @param whereArgs where args
     * @return update count
     */
    public int markDelete(String whereClause, String[] whereArgs) {
        ContentValues values = new ContentValues();
        // Only delete_flag and update_at change. modified_flag and the other columns keep their
        // values.
        values.put("delete_flag", 1);
        values.put("update_at", System.currentTimeMillis());

        return getContext().getContentResolver().update(mColumnsType.getContentUri(), values,
                whereClause, whereArgs);
    }

    /**
     * 判断是否存在指定条件的item
     * 
     * @param whereClause where clause
     * @return true if exist
     */
    public boolean isExist(String whereClause) {
        return isExist(mColumnsType, whereClause);
    }

    /**
     * 判断是否存在指定条件的item
     * 
     * 
     * @param columnsType column type
     * @param whereClause where clause
     * @return true if exist
     */
    public boolean isExist(ColumnsType<T> columnsType, String whereClause) {
        Cursor cursor = mContext.getContentResolver().query(columnsType.getContentUri(), null,
                whereClause, null, null);
        if (cursor != null) {
            try {
                // True when at least one row matches. A null cursor counts as "not found".
                return cursor.moveToFirst();
            } finally {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * 更新item
     * 
     * @param item item
     * @return true if success
     */
    public boolean update(T item) {
        return updateByLocalId(item);
    }

    public boolean updateByLocalId(T item) {
        ContentProviderUtilInterceptorHelper.preUpdate(item, mColumnsType, mProviderContext);
        boolean ret =
                update(item, "_id = ?",
                        new String[] {
                            String.valueOf(item.getTableId())
                });
        if (ret) {
            ContentProviderUtilInterceptorHelper.postUpdate(item, mColumnsType, mProviderContext);
        }
        return ret;
    }

    public boolean updateById(T item) {
        ContentProviderUtilInterceptorHelper.preUpdate(item, mColumnsType, mProviderContext);
        boolean ret = update(item,
                "id = ?",
                new String[] {
                    String.valueOf(((EntityWithId) item).getId())
                });
        if (ret) {
            ContentProviderUtilInterceptorHelper.postUpdate(item, mColumnsType, mProviderContext);
        }
        return ret;
    }

    public boolean updateByUUID(T item) {
        ContentProviderUtilInterceptorHelper.preUpdate(item, mColumnsType, mProviderContext);
        boolean ret = update(item,
                "uuid = ?",
                new String[] {
                    ((SyncableEntity) item).getUUID()
                });
        if (ret) {
            ContentProviderUtilInterceptorHelper.postUpdate(item, mColumnsType, mProviderContext);
        }
        return ret;
    }

    /**
     * Updates the rows matching the where clause with the item's values.
     * 
     * @param item current item
     * @param whereClause where clause
     * @return boolean
     */
    @Deprecated
    public boolean update(T item, String whereClause) {
        return update(item, whereClause, null);
    }

    private boolean update(T item, String whereClause, String[] whereArgs) {
        if (item instanceof SyncableEntity) {
            SyncableEntity syncableItem = (SyncableEntity) item;
            // The modified flag is raised only for committed items. Uncommitted rows keep the flag
            // they were inserted with. The update time is always refreshed.
            if (syncableItem.getId() > 0) {
                syncableItem.setModifiedFlag(1);
            }
            syncableItem.setUpdateTime(System.currentTimeMillis());
        }
        return updateIgnoreFlags(item, whereClause, whereArgs);
    }

    public boolean updateIgnoreFlags(T item) {
        ContentProviderUtilInterceptorHelper.preUpdate(item, mColumnsType, mProviderContext);
        boolean ret = updateIgnoreFlags(item,
                "_id = ?",
                new String[] {
                    String.valueOf(item.getTableId())
                });
        if (ret) {
            ContentProviderUtilInterceptorHelper.postUpdate(item, mColumnsType, mProviderContext);
        }
        return ret;
    }

    public boolean updateIgnoreFlagsById(T item) {
        ContentProviderUtilInterceptorHelper.preUpdate(item, mColumnsType, mProviderContext);
        boolean ret = updateIgnoreFlags(item,
                "id = ?",
                new String[] {
                    String.valueOf(((EntityWithId) item).getId())
                });
        if (ret) {
            ContentProviderUtilInterceptorHelper.postUpdate(item, mColumnsType, mProviderContext);
        }
        return ret;
    }

    public boolean updateIgnoreFlagsByUUID(T item) {
        ContentProviderUtilInterceptorHelper.preUpdate(item, mColumnsType, mProviderContext);
        boolean ret = updateIgnoreFlags(item,
                "uuid = ?",
                new String[] {
                    ((SyncableEntity) item).getUUID()
                });
        if (ret) {
            ContentProviderUtilInterceptorHelper.postUpdate(item, mColumnsType, mProviderContext);
        }
        return ret;
    }

    /**
     * ignore all flags
     * 
     * @param item item
     * @param whereClause where clause
     * @param whereArgs where args
     * @return  if return > 0 update success
     */
    private boolean updateIgnoreFlags(T item, String whereClause, String[] whereArgs) {
        // Writes every value the item holds as-is. Flags and timestamps are whatever the item
        // carries.
        ContentValues contentValues = mColumnsType.createContentValues(item);

        int count = updateContentValues(contentValues, whereClause, whereArgs);
        return count > 0;
    }

    /**
     * ignore all flags
     * 
     * @param contentValues contentValues
     * @param whereClause where clause
     * @param whereArgs where args
     * @return affected row count
     */
    private int updateContentValues(ContentValues contentValues, String whereClause,
            String[] whereArgs) {
        return mContext.getContentResolver().update(mColumnsType.getContentUri(), contentValues,
                whereClause, whereArgs);
    }

    /**
     * get EntityFlags by EntityWithId#id
     * 
     * @param id EntityWithId#id
     * @return EntityFlags, or null if the item not exists
     */
    public EntityFlags getFlagsById(int id) {
        return getFlags("id = ?",
                new String[] {
                    String.valueOf(id)
                });
    }

    /**
     * get EntityFlags by uuid
     * 
     * @param uuid uuid
     * @return EntityFlags, or null if the item not exists
     */
    public EntityFlags getFlagsByUUID(String uuid) {
        return getFlags("uuid = ?", new String[] {
            uuid
        });
    }

    private EntityFlags getFlags(String whereClause, String[] args) {
        EntityFlags flags = null;
        Cursor cursor = null;
        try {
            final ContentResolver contentResolver = getContext().getContentResolver();
            final Uri contentUri = mColumnsType.getContentUri();
            cursor = contentResolver.query(contentUri,
                    new String[] {
                            "id",
                            "modified_flag",
                            "delete_flag",
                            "create_at",
                            "update_at"
                    }, whereClause,
                    args, null);
            // Column indexes follow the projection order above. An id below zero marks a row not
            // yet created on the server side of the flags. Returns null when no row matches.
            if (cursor != null && cursor.moveToFirst()) {
                flags = new EntityFlags();
                flags.setCreate(cursor.getInt(0) < 0);
                flags.setUpdate(cursor.getInt(1) > 0);
                flags.setDelete(cursor.getInt(2) > 0);
                flags.setCreateTime(cursor.getLong(3));
                flags.setUpdateTime(cursor.getLong(4));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return flags;
    }

    /**
     * get item by Column ID
     * 
     * @param localId local id
     * @return Entity
     */
    public T getByLocalId(int localId) {
        return get("_id=" + localId);
    }

    /**
     *  get item by item.id
     * 
     * @param id item id
     * @return Entity
     */
    public T getById(int id) {
        return get("id=" + id);
    }

    /**
     * get item by uuid
     * 
     * @param uuid uuid
     * @return Entity
     */
    public T getByUUID(String uuid) {
        return get("uuid = ?", new String[] {
            uuid
        });
    }

    public T getAvailableByLocalId(int localId) {
        return get("delete_flag = 0 and _id = " + localId);
    }

    public T getAvailableById(int id) {
        return get("delete_flag = 0 and id = " + id);
    }

    public T getAvailableByUUID(String uuid) {
        return get("delete_flag = 0 and uuid = ?",
                new String[] {
                    uuid
                });
    }

    /**
     * firstly get item by whereClause
     * 
     * @param whereClause where clause
     * @return T
     */
    public T get(String whereClause) {
        return get(whereClause, null, null);
    }

    /**
     * firstly get item by whereClause and whereArgs
     * 
     * @param whereClause where clause
     * @param whereArgs where args
     * @return T
     */
    public T get(String whereClause, String[] whereArgs) {
        return get(whereClause, whereArgs, null);
    }

    /**
     * @param whereClause where clause
     * @param sortOrder sort order
     * @return T
     */
    public T get(String whereClause, String sortOrder) {
        return get(whereClause, null, sortOrder);
    }

    public T get(String whereClause, String[] whereArgs, String sortOrder) {
        Cursor cursor = mContext.getContentResolver().query(mColumnsType.getContentUri(), null,
                whereClause, whereArgs, sortOrder);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // Only the first matching row is built. Any further rows are ignored.
                    return mColumnsType.create(cursor);
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    public List<T> getList(String whereClause, String sortOrder) {
        return getList(whereClause, null, sortOrder);
    }

    public List<T> getList(String whereClause, String[] whereArgs, String sortOrder) {
        return getList(whereClause, whereArgs, sortOrder, null);
    }

    public List<T> getList(String whereClause, String[] whereArgs, String sortOrder, String limit) {
        if (!TextUtils.isEmpty(limit)) {
            // The limit text is appended directly to the sort order, so it must carry its own
            // leading space and keyword, e.g. "id ASC" + " limit 10".
            sortOrder += limit;
        }
        Cursor cursor = mContext.getContentResolver().query(mColumnsType.getContentUri(), null,
                whereClause, whereArgs, sortOrder);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    final List<T> list = new ArrayList<T>(cursor.getCount());
                    do {
                        list.add(mColumnsType.create(cursor));
                    } while (cursor.moveToNext());
                    return list;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Returns an empty list, never null, when nothing matches.
        return new ArrayList<T>();
    }

    /**
     * get the new uncommitted EntityWithId#id: one below the smallest negative id,
     * or -1 if there is none
     * 
     * @return the new uncommitted id
     */
    protected int newId() {
        int newId = 0;
        // Fetches the smallest id in the table.
        Cursor cursor = mContext.getContentResolver().query(mColumnsType.getContentUri(),
                new String[] {
                        "id"
                }, null, null, "id ASC limit 1 ");
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    newId = cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
        }
        // If the smallest id is -3, the result is -4. If it is 5, or the table is empty, the
        // result is -1. So new ids keep going further below zero.
        return newId < 0 ? newId - 1 : -1;
    }

    public int getCount(String whereClause) {
        int i = 0;
        Cursor cursor = null;
        try {
            // Goes through the registered count query for this table rather than the plain table
            // uri. Returns 0 when no cursor comes back.
            cursor = getContext().getContentResolver().query(
                    CountQuery.buildUri(mColumnsType.getTable()), null, whereClause, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                i = cursor.getInt(0);
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return i;
    }

    /**
     * update the row with the given id, setting the update time and,
     * for a positive id, the modified flag
     * 
     * @param contentValues contentValues
     * @param id id
     * @return affected row count
     */
    public int updateContentValues(ContentValues contentValues, int id) {
        // Adds update_at, and for a positive id also modified_flag, into the caller's
        // ContentValues. No preUpdate runs. postUpdate gets the item reloaded after the write.
        int ret = updateContentValues(contentValues, id > 0, "id = ?",
                new String[] {
                    String.valueOf(id)
                });
        if (ret > 0) {
            T item = getById(id);
            if (item != null) {
                ContentProviderUtilInterceptorHelper.postUpdate(item, mColumnsType, mProviderContext);
            }
        }
        return ret;
    }

    /**
     * update properties: modified and updateTime<br>
     * ignore delete property<br>
     * 
     * @param contentValues contentValues
     * @param modified modified
     * @param whereClause where clause
     * @param whereArgs where argS
     * @return affected row count
     */
    private int updateContentValues(ContentValues contentValues, boolean modified,
            String whereClause, String[] whereArgs) {
        if (modified) {
            contentValues.put("modified_flag", 1);
        }
        contentValues.put("update_at", System.currentTimeMillis());
        return updateContentValues(contentValues, whereClause, whereArgs);
    }

    /**
     * get the Column id
     * 
     * @param idItem item.id
     * @return 0 if fail, otherwise the Column id
     */
    public int getTableIdById(int idItem) {
        T t = getById(idItem);
        return t != null ? t.getTableId() : 0;
    }

    /**
     * get the item.id
     * 
     * @param idTable Column id
     * @return 0 if fail, otherwise the item.id
     */
    public int getIdByTableId(int idTable) {
        T t = getByLocalId(idTable);
        // Non-syncable entities give 0 even when the row exists.
        return t != null && t instanceof SyncableEntity ? ((SyncableEntity) t).getId() : 0;
    }

    /**
     * get the item.id
     * 
     * @param uuid uuid
     * @return 0 if fail, otherwise the item.id
     */
    public int getIdByUUID(String uuid) {
        T t = getByUUID(uuid);
        return t != null && t instanceof SyncableEntity ? ((SyncableEntity) t).getId() : 0;
    }

    /**
     * get the Column id by uuid
     * 
     * @param uuid uuid
     * @return 0 if fail, otherwise the Column id
     */
    public int getTableIdByUUID(String uuid) {
        T t = getByUUID(uuid);
        // Non-syncable entities give 0 even when the row exists.
        return t != null && t instanceof SyncableEntity ? ((SyncableEntity) t).getTableId() : 0;
    }

    /**
     * get the uuid by id
     * 
     * @param id id
     * @return null if fail, otherwise the uuid
     */
    public String getUUIDById(int id) {
        T t = getById(id);
        return t != null && t instanceof SyncableEntity ? ((SyncableEntity) t).getUUID() : null;
    }
}
