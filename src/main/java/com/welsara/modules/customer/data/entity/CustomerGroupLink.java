/*
 * Links one customer to one customer group by their ids, one syncable row per membership, so a
 * customer in two groups needs two links.
 */
package com.welsara.modules.customer.data.entity;

import com.welsara.base.data.entity.SyncableEntity;

/**
 * 客户和客户分组的关联关系
 */
public class CustomerGroupLink extends SyncableEntity {
    private int mGroupId;
    private int mCustomerId;

    public int getGroupId() {
        return mGroupId;
    }

    public void setGroupId(int mGroupId) {
        this.mGroupId = mGroupId;
    }

    public int getCustomerId() {
        return mCustomerId;
    }

    public void setCustomerId(int mCustomerId) {
        this.mCustomerId = mCustomerId;
    }
}
