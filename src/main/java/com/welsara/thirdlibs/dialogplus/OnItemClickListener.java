package com.welsara.thirdlibs.dialogplus;

import android.view.View;

/**
 * An interface definition for a listener to set on a ListView and used to get a callback
 * when an item of the list view has been clicked
 */
public interface OnItemClickListener {
    /**
     * This method will be invoked when an item in the listview has been clicked.
     *
     * @param item     the data object representing the item
     * @param view     the item view
     * @param position its position
     */
    void onItemClick(DialogPlus dialog, Object item, View view, int position);
}
