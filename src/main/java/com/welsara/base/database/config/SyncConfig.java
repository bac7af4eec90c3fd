/*
 * Holds the five column names a table uses for sync bookkeeping: a UUID, a server id, an updated
 * time, a modified flag and a deleted flag. Defaults come from DefaultColumns, and each setter
 * replaces one name and returns the same object so calls can be chained.
 */
package com.welsara.base.database.config;

public class SyncConfig {

    /**
     * 同步相关字段的默认名称
     */
    public interface DefaultColumns {
        String UUID = "sync_uuid";
        String SERVER_ID = "sync_serverid";
        String UPDATED_TIME = "sync_updatedtime";
        String MODIFIED_FLAG = "sync_ismodified";
        String DELETED_FLAG = "sync_isdeleted";
    }

    private String mColumnUuid;
    /**
     * Filled from the serverId constructor argument, default "sync_serverid", and exposed through
     * getColumnSyncId.
     */
    private String mColumnSyncId;
    private String mColumnUpdatedTime;
    private String mColumnModifiedFlag;
    private String mColumnDeletedFlag;

    /**
     * Uses every DefaultColumns name, so a new SyncConfig() reports "sync_uuid" from getColumnUuid
     * until setColumnUuid changes it.
     */
    public SyncConfig() {
        this(DefaultColumns.UUID, DefaultColumns.SERVER_ID, DefaultColumns.UPDATED_TIME,
                DefaultColumns.MODIFIED_FLAG, DefaultColumns.DELETED_FLAG);
    }

    /**
     * Arguments are stored as given, in the order uuid, server id, updated time, modified flag,
     * deleted flag; none is checked for null.
     */
    public SyncConfig(String uuid, String serverId, String updatedTime,
                      String modifiedFlag, String deletedFlag) {
        mColumnUuid = uuid;
        mColumnSyncId = serverId;
        mColumnUpdatedTime = updatedTime;
        mColumnModifiedFlag = modifiedFlag;
        mColumnDeletedFlag = deletedFlag;
    }

    public SyncConfig setColumnUuid(String columnUuid) {
        mColumnUuid = columnUuid;
        return this;
    }

    public SyncConfig setColumnSyncId(String columnSyncId) {
        mColumnSyncId = columnSyncId;
        return this;
    }

    public SyncConfig setColumnUpdatedTime(String columnUpdatedTime) {
        mColumnUpdatedTime = columnUpdatedTime;
        return this;
    }

    public SyncConfig setColumnModifiedFlag(String columnModifiedFlag) {
        mColumnModifiedFlag = columnModifiedFlag;
        return this;
    }

    public SyncConfig setColumnDeletedFlag(String columnDeletedFlag) {
        mColumnDeletedFlag = columnDeletedFlag;
        return this;
    }

    public String getColumnUuid() {
        return mColumnUuid;
    }

    public String getColumnSyncId() {
        return mColumnSyncId;
    }

    public String getColumnUpdatedTime() {
        return mColumnUpdatedTime;
    }

    public String getColumnModifiedFlag() {
        return mColumnModifiedFlag;
    }

    public String getColumnDeletedFlag() {
        return mColumnDeletedFlag;
    }

}
