/*
 * Receives the clicked item, its view and its position from a holder.
 */
package com.welsara.thirdlibs.dialogplus;

import android.view.View;

public interface OnHolderListener {
    void onItemClick(Object item, View view, int position);
}
