package com.welsara.thirdlibs.dialogplus;

/**
 * An interface definition for a listener to set a callback
 * when the DialogPlus is cancelled
 */
public interface OnCancelListener {
    /**
     * Passes the cancelled dialog so one listener can serve several dialogs.
     */
    void onCancel(DialogPlus dialog);
}
