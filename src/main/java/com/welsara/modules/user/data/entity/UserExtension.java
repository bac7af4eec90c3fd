package com.welsara.modules.user.data.entity;

import com.welsara.base.data.entity.SyncableEntity;

/**
 * One key/value setting of the user's account (package expiry times, storage capacity...), synced
 * with the server.
 */
public class UserExtension extends SyncableEntity {

    private String mKey;

    private String mValue;

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }
}
