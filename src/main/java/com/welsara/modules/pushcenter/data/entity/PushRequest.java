/*
 * Holds one outgoing push request as a syncable entity: recipient user ids as a comma-separated
 * string, a type code, a data id, an excluded user, a notify flag and an int status. Most setters
 * return this, so a request can be built in one chained expression; setStatus returns void and
 * ends a chain.
 */
package com.welsara.modules.pushcenter.data.entity;

import com.welsara.base.data.entity.SyncableEntity;

public class PushRequest extends SyncableEntity {

    private String mUserIds;
    private int mType;
    private String mDataId;
    private String mExcludeUser;
    private boolean mNotify;
    private int mStatus;

    public String getUserIds() {
        return mUserIds;
    }

    public PushRequest setUserIds(String userIds) {
        mUserIds = userIds;
        return this;
    }

    /**
     * With one id the result is its decimal string; with several, the ids are joined by commas, so
     * (3, 7, 12) gives "3,7,12". With no ids, mUserIds is left as it was.
     */
    public PushRequest setUserIds(int ...ids) {
        if (ids.length == 1) {
            return setUserIds(String.valueOf(ids[0]));
        }
        if (ids.length > 0) {
            StringBuffer buffer = new StringBuffer();
            for (int id : ids) {
                // A comma goes in only once something has been appended, so there is none before
                // the first id and none at the end.
                if (buffer.length() > 0) {
                    buffer.append(",");
                }
                buffer.append(id);
            }
            return setUserIds(buffer.toString());
        }
        return this;
    }

    public int getType() {
        return mType;
    }

    public PushRequest setType(int type) {
        mType = type;
        return this;
    }

    public String getDataId() {
        return mDataId;
    }

    public PushRequest setDataId(String dataId) {
        mDataId = dataId;
        return this;
    }

    public String getExcludeUser() {
        return mExcludeUser;
    }

    public PushRequest setExcludeUser(String excludeUser) {
        mExcludeUser = excludeUser;
        return this;
    }

    public boolean isNotify() {
        return mNotify;
    }

    public PushRequest setNotify(boolean notify) {
        mNotify = notify;
        return this;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }


    /**
     * A new PushRequest has status 0, Normal, because int fields default to zero.
     */
    public interface PushRequestStatus {
        int Normal = 0;
        int Pending = 1;
    }

}
