/*
 * Shows a static screen that explains the app's permissions: onCreate loads the explanation
 * layout, and the title bar shows a fixed title with its action disabled.
 */
package com.welsara.baixiaobang.setting;

import android.os.Bundle;

import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseActivity;
import com.cyrofen.baoyi.R;

public class PermissionExplainActivity  extends BaseActivity implements ActivityCustomTitle.ActivityCustomTitleFeature {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_setting_explain_contentview);
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration config) {
        config.showTitle("权限说明")
                .disableAction();
    }
}
