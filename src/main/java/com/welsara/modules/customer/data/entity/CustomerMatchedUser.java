/*
 * Records that a customer was matched to a user. It holds the customer and user ids, a MatchBy
 * code for how the match was found, and the cid and gid values.
 */
package com.welsara.modules.customer.data.entity;

import com.welsara.base.data.entity.Entity;

public class CustomerMatchedUser extends Entity {
    private int mCustomerId;
    private int mUserId;
    private int mMatchBy;
    private int mCid;
    private String mGid;

    public int getCustomerId() {
        return mCustomerId;
    }

    public void setCustomerId(int customerId) {
        mCustomerId = customerId;
    }

    public int getUserId() {
        return mUserId;
    }

    public void setUserId(int userId) {
        mUserId = userId;
    }

    public int getMatchBy() {
        return mMatchBy;
    }

    public void setMatchBy(int matchBy) {
        mMatchBy = matchBy;
    }

    public int getCid() {
        return mCid;
    }

    public void setCid(int cid) {
        mCid = cid;
    }

    public String getGid() {
        return mGid;
    }

    public void setGid(String gid) {
        mGid = gid;
    }

    /**
     * Codes stored in mMatchBy: 1 when the match came from a phone number, 2 when it came from an
     * email address.
     */
    public interface MatchBy {
        int Phone = 1;
        int Email = 2;
    }
}
