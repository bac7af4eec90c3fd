/*
 * Key names for the sync fields shared by SyncableEntity JSON, used by both the builder and the
 * parser helpers.
 */
package com.welsara.base.data.mapper;

public interface EntityMapperConstant {
    public final String ID = "id";
    public final String UUID = "gid";
    public final String USER_ID = "user";
    public final String CREATE_TIME = "created_at";
    public final String UPDATE_TIME = "updated_at";
    public final String MODIFIED_FLAG = "modified_flag";
    public final String DELETED_FLAG = "deleted_flag";
}
