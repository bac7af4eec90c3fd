/*
 * Screen that shows the share fragment under the app's custom title bar. The base activity gets
 * its fragment from initializeFragment and its title settings from configTitlebar, which here sets
 * a fixed title and turns off the title-bar action.
 */
package com.welsara.baixiaobang.setting.share;

import android.content.Context;
import android.content.Intent;

import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.ActivityFragmentHelper;
import com.welsara.base.ui.BaseFragment;
import com.welsara.base.ui.BaseSherlockFragmentActivity;

public class ShareActivity extends BaseSherlockFragmentActivity implements
        ActivityCustomTitle.ActivityCustomTitleFeature, ActivityFragmentHelper.ActivityFragmentInitialization {

    /**
     * Opens this screen with a plain explicit intent that carries no extras.
     */
    public static void redirectTo(Context context) {
        context.startActivity(new Intent(context, ShareActivity.class));
    }

    public ShareActivity() {
        super();
    }

    @Override
    public BaseFragment initializeFragment() {
        return ShareFragment.newInstance();
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
        configuration.showTitle("推荐下载").disableAction();
    }
}
