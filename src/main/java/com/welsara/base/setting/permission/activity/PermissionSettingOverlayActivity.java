/*
 * Shows one permission hint over the screen: it sets the overlay content view, then lets the
 * helper fill its view stub from the config in the launching intent.
 */
package com.welsara.base.setting.permission.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.welsara.base.R;
import com.welsara.base.setting.permission.PermissionSettingOverlayViewHelper;

public class PermissionSettingOverlayActivity extends Activity {

    private PermissionSettingOverlayViewHelper mOverlayViewHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = View.inflate(this, R.layout.permission_setting_contentview_overlay, null);
        setContentView(contentView);

        mOverlayViewHelper = new PermissionSettingOverlayViewHelper(this, contentView);
        mOverlayViewHelper.showOverlayView();
    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity, so going back also returns the
        // config with RESULT_OK, the same as tapping.
        mOverlayViewHelper.setIntentResult();
        super.onBackPressed();
    }
}
