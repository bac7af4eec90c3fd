/*
 * Callback contract with one no-argument method for an item-click action.
 */
package com.welsara.modules.smscenter.ui.adapter;

public interface IExpandListViewAdapterListener {
    void onClickItemAction();
}
