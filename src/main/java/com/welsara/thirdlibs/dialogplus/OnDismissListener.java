package com.welsara.thirdlibs.dialogplus;

/**
 * An interface definition for a listener to set on a DialogPlus that will notify on dismissal
 */
public interface OnDismissListener {
    /**
     * Passes the dismissed dialog so one listener can serve several dialogs.
     */
    void onDismiss(DialogPlus dialog);
}
