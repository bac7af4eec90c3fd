/*
 * Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity: an item that tells
 * BaseMultiItemQuickAdapter which view type (layout) it binds to.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    int getItemType();
}
