/*
 * Stand-in for BaseRecyclerViewAdapterHelper's AbstractExpandableItem: an item holding sub items
 * that BaseQuickAdapter.expand / collapse insert into or remove from the list below it.
 */
package com.chad.library.adapter.base.entity;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractExpandableItem<T> {

    private boolean mExpanded;
    /** Null until the first sub item is added. */
    private List<T> mSubItems;

    public boolean isExpanded() {
        return mExpanded;
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    public List<T> getSubItems() {
        return mSubItems;
    }

    public void addSubItem(T subItem) {
        if (mSubItems == null) {
            mSubItems = new ArrayList<>();
        }
        mSubItems.add(subItem);
    }

    /** Depth of this item in the expandable tree, 0 for top-level items. */
    public abstract int getLevel();
}
