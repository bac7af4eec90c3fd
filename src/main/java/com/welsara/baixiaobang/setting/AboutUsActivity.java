/*
 * Shows the about screen: the app version line, the usage and privacy agreement pages opened in an
 * in-app web page, and a hidden tap sequence on the version text. When the app is not already in
 * debug mode, that sequence switches it into the debug environment.
 */
package com.welsara.baixiaobang.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseActivity;
import com.welsara.base.util.TelephoneUtil;
import com.welsara.config.AppConfig;
import com.welsara.modules.common.WebActivity;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

public class AboutUsActivity extends BaseActivity implements ActivityCustomTitle.ActivityCustomTitleFeature {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about_us);

        TextView tv = (TextView) findViewById(R.id.tv_aboutUs_versonName);
        tv.setText("For  Android  V" + TelephoneUtil.getVersionName(this));
        // The hidden switch is bound only outside debug mode, so when debug mode is already on,
        // the version text gets no click listener.
        if (!AppConfig.configMode.isDebug) {
            bindDebugSwitch(tv);
        }
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
        // Removes the title bar's action button and changes nothing else about the title bar.
        configuration.disableAction();
    }

    @OnClick({R.id.tv_use_agreement, R.id.tv_privacy_agreement})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_use_agreement) {
            WebActivity.redirect(this, "https://www.vendor.example/mobilecrm/acc/reg/usage_protocol/", null);
        } else if (id == R.id.tv_privacy_agreement) {
            WebActivity.redirect(this, "https://www.vendor.example/mobilecrm/acc/reg/privacy/", null);
        }
    }

    private void bindDebugSwitch(View tv) {
        tv.setOnClickListener(new View.OnClickListener() {

            /**
             * 上次点击时间
             */
            private long mLastClickTime;

            /**
             * 连续点击次数
             */
            private int mClickTimes;

            @Override
            public void onClick(View v) {
                // A tap counts toward the sequence only if it comes within 500 ms of the previous
                // one. A longer gap restarts the count at 1, and the first tap always restarts it
                // because the stored time starts at 0.
                if (System.currentTimeMillis() - mLastClickTime > 500) {
                    mClickTimes = 1;
                } else {
                    mClickTimes += 1;
                }
                mLastClickTime = System.currentTimeMillis();
                // For example, tapping every 300 ms, the twentieth tap reaches 20 and fires. The
                // listener is then removed, so the switch fires only once while this screen
                // exists.
                if (mClickTimes >= 20) {
                    Toast.makeText(AboutUsActivity.this, "Debug Mode", Toast.LENGTH_SHORT).show();
                    tv.setOnClickListener(null);
                    AppConfig.enterDebugEnvironment();
                }
            }
        });
    }

}
