package com.welsara.thirdlibs.dialogplus;

/**
 * An interface definition for a listener to set on a DialogPlus
 * so you can the user has pressed the device's back button
 */
public interface OnBackPressListener {
    /**
     * Passes the dialog so one listener can serve several dialogs.
     */
    void onBackPressed(DialogPlus dialog);
}
