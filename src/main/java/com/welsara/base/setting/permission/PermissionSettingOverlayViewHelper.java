/*
 * Launches an overlay activity that carries one serialized item config, and inside that activity
 * inflates the config's overlay into a view stub and hands the same config back as an OK result.
 * startOverlayActivity stores the config under EXTRA_CONFIG and uses REQUEST_CODE. The constructor
 * reads the config back from the launching intent, so the helper only works in an activity started
 * that way. showOverlayView needs a content view holding a ViewStub with id viewstub.
 */
package com.welsara.base.setting.permission;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewStub;

import com.welsara.base.R;

public class PermissionSettingOverlayViewHelper {

    public static final String EXTRA_CONFIG = "config";

    /**
     * Request code that startOverlayActivity passes to startActivityForResult, so the launching
     * activity can tell overlay results apart.
     */
    public static final int REQUEST_CODE = 1;

    private Activity mActivity;

    private View mContentView;

    private PermissionSettingItemConfig mConfig;

    public static void startOverlayActivity(Activity activity, PermissionSettingItemConfig config,
            Class<?> cls) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra(EXTRA_CONFIG, config);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public PermissionSettingOverlayViewHelper(Activity activity, View contentView) {
        mActivity = activity;
        mContentView = contentView;
        // getSerializableExtra returns null when the extra is absent, and showOverlayView would
        // then throw on mConfig.getOverlay().
        mConfig = (PermissionSettingItemConfig) mActivity.getIntent().getSerializableExtra(
                EXTRA_CONFIG);
    }

    private View findViewById(int id) {
        return mContentView.findViewById(id);
    }

    public void showOverlayView() {
        PermissionSettingOverlay overlay = mConfig.getOverlay();
        ViewStub overlayViewStub = (ViewStub) findViewById(R.id.viewstub);
        overlayViewStub.setLayoutResource(overlay.getOverlayContentLayoutRes());
        // The layout must be set before inflate; a second showOverlayView would fail, because
        // inflate removes the stub from its parent.
        overlayViewStub.inflate();
        // Runs after inflate so that the overlay finds the views it fills.
        overlay.refreshOverlay(mContentView);

        // A tap anywhere on the root view returns the config and closes the overlay.
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setIntentResult();
                mActivity.finish();
            }
        });
    }

    public void setIntentResult() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_CONFIG, mConfig);
        mActivity.setResult(Activity.RESULT_OK, intent);
    }
}
