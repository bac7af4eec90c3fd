package com.welsara.modules.user.data.entity;

import com.welsara.base.data.entity.SyncableEntity;

/**
 * A user account that is synced with the server. Only the username is kept beyond the base
 * columns.
 */
public class User extends SyncableEntity {

    private String mUsername;

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }
}
