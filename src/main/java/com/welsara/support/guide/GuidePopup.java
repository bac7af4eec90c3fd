/*
 * Shows one guide view at a time in a popup window placed just below the status bar, replacing any
 * guide popup that is still showing. A lazily created shared instance keeps that window. When the
 * content is a GuideView, the popup registers itself as the view's callback, so a tap on the guide
 * closes the window. Exceptions while showing are logged rather than thrown.
 */
package com.welsara.support.guide;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.welsara.base.util.Logger;
import com.welsara.base.util.PopupUtil;
import com.welsara.base.util.ScreenUtil;
import com.cyrofen.baoyi.R;

public class GuidePopup implements GuideTouchedCallback {
    public static GuidePopup mInstance;

    private PopupWindow mReadMeWindow;

    /**
     * Creates the shared instance on the first call; later calls return that same object.
     */
    public static GuidePopup getIntance() {
        if (mInstance == null) {
            mInstance = new GuidePopup();
        }
        return mInstance;
    }

    private GuidePopup() {
    }

    public void showAtLoaction(boolean focusable, View contentView) {
        try {
            if (contentView != null) {
                // The previous window is closed first so that only the newest guide stays on
                // screen.
                if (mReadMeWindow != null && mReadMeWindow.isShowing()) {
                    mReadMeWindow.dismiss();
                }
                mReadMeWindow = PopupUtil.popupAtLoaction(contentView, 0, 0, ScreenUtil.getStatusBarHeight(contentView.getContext()), R.style.AnimationFadeIntFadeOut, focusable);
                if (contentView instanceof GuideView) {
                    ((GuideView) contentView).setCallback(this);
                }

                // The y offset equals the status bar height, so the popup starts just under the
                // bar.
                mReadMeWindow.showAtLocation(contentView.getRootView(), Gravity.NO_GRAVITY, 0, ScreenUtil.getStatusBarHeight(contentView.getContext()));
            }
        } catch (Exception ex) {
            Logger.w("GuidePopup", "Failed to popup guide", ex);
        }
    }

    /**
     * Call this only after showAtLoaction has created a window. It returns that window whether or
     * not it was showing.
     */
    public PopupWindow dissmiss() {
        if (mReadMeWindow.isShowing()) {
            mReadMeWindow.dismiss();
        }

        return mReadMeWindow;
    }

    @Override
    public void onGuideTouched() {
        dissmiss();
    }
}
