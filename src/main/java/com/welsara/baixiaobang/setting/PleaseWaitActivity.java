/*
 * Plain screen opened from the team-management row of the "my" tab. redirectTo starts it from a
 * given context, onCreate inflates the setting_wait layout, and the title bar shows the
 * please-wait string with its action disabled.
 */
package com.welsara.baixiaobang.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseActivity;
import com.cyrofen.baoyi.R;

public class PleaseWaitActivity extends BaseActivity implements ActivityCustomTitle.ActivityCustomTitleFeature{

    public static void redirectTo(Context context){
        context.startActivity(new Intent(context, PleaseWaitActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_wait);
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration config) {
        config.showTitle(R.string.please_wait_text)
                .disableAction();
    }
}
