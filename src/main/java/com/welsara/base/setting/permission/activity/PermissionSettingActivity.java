/*
 * Hosts the permission settings list. onCreate builds a list helper around the inflated content
 * view and the overlay activity class, then shows the settings. The helper reports whether the
 * screen was opened during login, and the title bar uses that to offer a skip action. Back and
 * skip both finish with RESULT_OK, and results from activities the helper launched are forwarded
 * to it.
 */
package com.welsara.base.setting.permission.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welsara.base.R;
import com.welsara.base.setting.permission.PermissionSettingListViewHelper;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseSherlockFragmentActivity;

public class PermissionSettingActivity extends BaseSherlockFragmentActivity implements
        ActivityCustomTitle.ActivityCustomTitleFeature {

    private PermissionSettingListViewHelper mListViewHelper;

    public static void start(Activity activity, boolean isOnLogin) {
        PermissionSettingListViewHelper.startListActivity(activity, isOnLogin,
                PermissionSettingActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = View.inflate(this, R.layout.permission_setting_contentview, null);
        // The helper is assigned before setContentView, and configTitlebar dereferences it, so it
        // must exist before the title bar is configured.
        mListViewHelper = new PermissionSettingListViewHelper(this, contentView,
                PermissionSettingOverlayActivity.class);
        setContentView(contentView);
        mListViewHelper.showSettings();
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration config) {
        config.showTitle(getString(R.string.permission_setting_title));
        if (mListViewHelper.isOnLogin()) {
            config.showAction(getString(R.string.permission_setting_action_skip));
        } else {
            config.disableAction();
        }
    }

    @Override
    public void doBackAction(View v) {
        // Back reports RESULT_OK just like skip, so the caller sees the same outcome either way.
        setResult(RESULT_OK);
        super.doBackAction(v);
    }

    @Override
    public void doTitlebarAction(View v) {
        setResult(RESULT_OK);
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the helper can handle the config that comes back from the overlay activity.
        mListViewHelper.onActivityResult(requestCode, resultCode, data);
    }
}
