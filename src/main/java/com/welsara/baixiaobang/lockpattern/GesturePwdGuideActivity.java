/*
 * Offers two choices for the gesture password: set one up, or skip it. The setup button clears any
 * stored pattern through the shared LockPatternUtils and opens the create screen. The skip button
 * turns the gesture password setting off, opens home and shows a hint. Both paths finish this
 * screen so Back does not return to it.
 */
package com.welsara.baixiaobang.lockpattern;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.welsara.baixiaobang.home.HomeActivity;
import com.welsara.base.lockpattern.LockPatternUtils;
import com.welsara.base.ui.BaseActivity;
import com.welsara.common.ConfigPreferences;
import com.cyrofen.baoyi.R;

public class GesturePwdGuideActivity extends BaseActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesturepassword_guide);

        findViewById(R.id.gesturepwd_guide_btn).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        LockPatternUtils lockPatternUtils = LockPatternUtilsSingleton
                                .getLockPatternUtils();
                        // Clearing first means the create screen starts with no saved pattern,
                        // even if an old one was left behind.
                        lockPatternUtils.clearLock();
                        Intent intent = new Intent(GesturePwdGuideActivity.this,
                                GesturePwdCreateActivity.class);
                        startActivity(intent);
                        finish();

                    }
                });

        findViewById(R.id.gesturepwd_guide_pass).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ConfigPreferences pref = ConfigPreferences
                                .getInstance(GesturePwdGuideActivity.this);
                        // The off setting is saved before leaving, so the choice lasts beyond this
                        // screen.
                        pref.setTurnOnGesturePassword(false);
                        Intent intent = new Intent(GesturePwdGuideActivity.this,
                                HomeActivity.class);
                        startActivity(intent);
                        finish();
                        Toast.makeText(GesturePwdGuideActivity.this,
                                R.string.gesture_password_open_hint,
                                Toast.LENGTH_LONG).show();
                    }
                });
    }
}
