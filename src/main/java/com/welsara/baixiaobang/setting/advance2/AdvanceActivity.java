/*
 * Hosts AdvanceFragment under the advance title, with the title bar action disabled. Callers open
 * the screen through redirectTo, which starts it from any Context.
 */
package com.welsara.baixiaobang.setting.advance2;

import android.content.Context;
import android.content.Intent;

import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.ActivityFragmentHelper;
import com.welsara.base.ui.BaseFragment;
import com.welsara.base.ui.BaseSherlockFragmentActivity;
import com.cyrofen.baoyi.R;

public class AdvanceActivity extends BaseSherlockFragmentActivity
        implements ActivityCustomTitle.ActivityCustomTitleFeature,
        ActivityFragmentHelper.ActivityFragmentInitialization {
    public static void redirectTo(Context context) {
        context.startActivity(new Intent(context, AdvanceActivity.class));
    }

    @Override
    public BaseFragment initializeFragment() {
        return new AdvanceFragment();
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
        configuration.showTitle(R.string.advance_title).disableAction();
    }
}
