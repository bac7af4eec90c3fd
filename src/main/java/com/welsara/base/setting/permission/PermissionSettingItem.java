/*
 * One permission step shown to the user: a fixed id and display name, an optional description set
 * by a chained setter, and a triggered flag recording that the user has opened its setting.
 * Serializable so it can travel inside a config in an intent extra.
 */
package com.welsara.base.setting.permission;

import java.io.Serializable;

public class PermissionSettingItem implements Serializable {

    private static final long serialVersionUID = 5698397107208909871L;

    private String mId;
    private String mName;
    private String mDescription;

    /**
     * Starts false; the list helper sets it true in markSelected and uses it for the row's
     * selected look.
     */
    private boolean mTriggered;

    public PermissionSettingItem(String id, String name) {
        mId = id;
        mName = name;
    }

    public PermissionSettingItem setDescription(String description) {
        mDescription = description;
        return this;
    }

    public void setTriggered(boolean triggered) {
        mTriggered = triggered;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }

    public boolean isTriggered() {
        return mTriggered;
    }

}
