/*
 * Plain holder for create, update and delete flags plus two millisecond times, readable through
 * toString.
 */
package com.welsara.base.data.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EntityFlags {
    private boolean mCreate;
    private boolean mUpdate;
    private boolean mDelete;
    private long mCreateTime;
    private long mUpdateTime;

    public boolean isCreate() {
        return mCreate;
    }

    public void setCreate(boolean create) {
        mCreate = create;
    }

    public boolean isUpdate() {
        return mUpdate;
    }

    public void setUpdate(boolean update) {
        mUpdate = update;
    }

    public boolean isDelete() {
        return mDelete;
    }

    public void setDelete(boolean delete) {
        mDelete = delete;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(long updateTime) {
        mUpdateTime = updateTime;
    }


    /**
     * A new formatter is made on each call, so no formatter state is shared. Each time is printed
     * both raw and as a local date, and a time of 0 shows the epoch in the default time zone.
     */
    @Override
    public String toString() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        return String.format("EntityFlags(create: %s, update: %s, delete: %s, createTime: %s[%s], updateTime: %s[%s])",
                mCreate, mUpdate, mDelete,
                mCreateTime, format.format(new Date(mCreateTime)),
                mUpdateTime, format.format(new Date(mUpdateTime)));
    }
}
