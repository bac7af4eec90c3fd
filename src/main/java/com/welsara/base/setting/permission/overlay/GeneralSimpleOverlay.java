/*
 * Overlay that is only a fixed layout resource chosen by the caller; nothing is filled in at
 * runtime.
 */
package com.welsara.base.setting.permission.overlay;

import android.view.View;

import com.welsara.base.setting.permission.PermissionSettingOverlay;

public class GeneralSimpleOverlay implements PermissionSettingOverlay {

    private static final long serialVersionUID = -2267981234877361451L;

    private int mOverlayLayoutRes;

    public GeneralSimpleOverlay(int overlayLayoutRes) {
        mOverlayLayoutRes = overlayLayoutRes;
    }

    @Override
    public int getOverlayContentLayoutRes() {
        return mOverlayLayoutRes;
    }

    /**
     * Empty on purpose, because the layout needs no runtime text.
     */
    @Override
    public void refreshOverlay(View contentView) {
    }
}
