package com.welsara.thirdlibs.dialogplus;

import android.view.View;

/**
 * An interface definition for a listener to set on a View to get a callback
 * when the view was clicked.
 */
public interface OnClickListener {
    /**
     * Called when a view has been clicked.
     *
     * @param dialog the dialogPlus that holds the clicked view
     * @param view   The view that was clicked.
     */
    void onClick(DialogPlus dialog, View view);
}
