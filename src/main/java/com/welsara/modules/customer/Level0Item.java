/*
 * Group header entry for CustomerMultiAdapter, holding a title, a customer count and an expandable
 * list of CustomerSimpleInfo; it reports view type TYPE_LEVEL_0 at level 0.
 */
package com.welsara.modules.customer;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;

public class Level0Item extends AbstractExpandableItem<CustomerSimpleInfo> implements MultiItemEntity {

    public int seqId;
    public String title;
    /**
     * Set by CustomerRemindActivity.addGroup to the number of sub items.
     */
    public int total;

    @Override
    public int getItemType() {
        return CustomerMultiAdapter.TYPE_LEVEL_0;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
