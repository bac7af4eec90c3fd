package com.welsara.thirdlibs.dialogplus;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * This interface is used to provide interface to be used by
 * Holders
 */
public interface Holder {
    /**
     * Gives the chance to the holder defined by its implementation to infate the view
     * @param layoutInflater the layoutInflater used for inflating the view
     * @param parent the view root
     * @return the view that will be hold by the dialog
     */
    View getView(LayoutInflater layoutInflater, ViewGroup parent);

    /**
     * Accessor for the held view, separate from getView, which receives the inflater and parent.
     */
    View getInflatedView();

    /**
     * Lets the holder's view pass key events on to the dialog.
     */
    void setOnKeyListener(View.OnKeyListener onKeyListener);

    void setBackgroundColor(int backgroundColorId);

    /**
     * Header and footer views are supplied by the caller.
     */
    void addHeader(View view);

    void addFooter(View view);
}
