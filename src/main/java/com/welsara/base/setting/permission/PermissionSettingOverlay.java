package com.welsara.base.setting.permission;

import android.view.View;

import java.io.Serializable;

/**
 * Serializable so that it travels inside a config extra; it supplies the overlay layout and
 * refreshes the inflated view.
 */
public interface PermissionSettingOverlay extends Serializable {

    int getOverlayContentLayoutRes();

    void refreshOverlay(View view);

}
