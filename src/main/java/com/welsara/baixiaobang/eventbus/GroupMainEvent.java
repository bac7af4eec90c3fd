/*
 * Mutable event carrying group refresh flags, a group id and a modified group name. Each setter
 * returns this, so several values can be chained on one instance. Any value left unset keeps its
 * Java default: false, 0 or null.
 */
package com.welsara.baixiaobang.eventbus;

public class GroupMainEvent {
    private boolean refreshGroupMember;
    private boolean refreshGroupName;
    private int groupId;
    private String grougNameModified;

    public boolean isRefreshGroupMember() {
        return refreshGroupMember;
    }

    public GroupMainEvent setRefreshGroupMember(boolean refreshGroupMember) {
        this.refreshGroupMember = refreshGroupMember;
        return this;
    }

    public boolean isRefreshGroupName() {
        return refreshGroupName;
    }

    public GroupMainEvent setRefreshGroupName(boolean refreshGroupName) {
        this.refreshGroupName = refreshGroupName;
        return this;
    }

    /**
     * Stores whatever string is passed, null included; nothing here checks it against
     * refreshGroupName.
     */
    public GroupMainEvent setGrougNameModified(String grougNameModified) {
        this.grougNameModified = grougNameModified;
        return this;
    }

    public String getGrougNameModified() {
        return grougNameModified;
    }


    public int getGroupId() {
        return groupId;
    }

    public GroupMainEvent setGroupId(int groupId) {
        this.groupId = groupId;
        return this;
    }
}
