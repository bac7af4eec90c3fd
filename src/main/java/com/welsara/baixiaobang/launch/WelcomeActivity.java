/*
 * Welcome screen that runs an upgrade check and then either hands off to the first-launch guide or
 * runs the login check. onCreate calls initCheck directly. checkPermission requests a fixed set of
 * permissions and also calls initCheck once the answer arrives, whether or not the permissions
 * were granted. The result of GuideActivity2.checkShowLaunchGuide picks the branch. Null means the
 * guide was started and this screen just closes; otherwise finishDelay shows the background image
 * and runs the returned login task.
 */
package com.welsara.baixiaobang.launch;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.welsara.base.app.AppUpgrader;
import com.welsara.base.ui.BaseActivity;
import com.welsara.base.util.Logger;
import com.welsara.thirdlibs.xutils.bitmap.core.BitmapDecoder;
import com.cyrofen.baoyi.R;
import com.tbruyelle.rxpermissions.RxPermissions;

public class WelcomeActivity extends BaseActivity {
    private RelativeLayout mRootLayout;
    private static final int mSleepTime = 2000;

    // 是否跳过欢迎页面动画
    public static boolean SKIP_ANIM;
    private static final int mRequestCode = 11011;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_welcome_activity);
        mRootLayout = (RelativeLayout) findViewById(R.id.welcome_root_layout);

        initCheck();
    }

    /**
     * 检查权限  应该先征询权限问题，之后再进行初始化
     */
    private void checkPermission() {
        String[] permissions = new String[] {
                //SD卡读写权限
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                //相机权限
                Manifest.permission.CAMERA,
                //位置管理权限
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                //电话本权限
                Manifest.permission.READ_CONTACTS,
                //通话记录权限
                Manifest.permission.READ_CALL_LOG,
                //短信权限
                Manifest.permission.READ_SMS,
                Manifest.permission.SEND_SMS
        };
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(permissions)
                .subscribe(isAccept -> {
                    // initCheck runs whatever the answer is; a refusal is only logged.
                    initCheck();
                    if (!isAccept) {
                        Logger.e(TAG, "未获取权限");
                    }
                });
    }

    protected void initCheck() {
        AppUpgrader.checkUpgrade(this, new AppUpgrader.AppUpgradeCallback() {
            @Override
            public void onPostUpgrade(Context context, int oldVersion,
                                      int newVersion) {
                // checkShowLaunchGuide starts the guide from this activity and records that it was
                // shown, so this call decides the branch only once per install.
                Runnable loginTask = GuideActivity2.checkShowLaunchGuide(WelcomeActivity.this);
                if (loginTask == null) {
                    finish();
                } else {
                    finishDelay(loginTask);
                }

            }
        });
    }

    private void finishDelay(final Runnable validateLoginTask) {
        Bitmap bitmap = BitmapDecoder.decodeResource(this.getResources(), R.drawable.welcome_bg);
        // When decoding returns null, the layout keeps its existing background.
        if (bitmap != null) {
            mRootLayout.setBackgroundDrawable(new BitmapDrawable(this.getResources(), bitmap));
        }
        // When SKIP_ANIM is true, the login task runs and the screen finishes at once. Otherwise
        // the same two steps wait 200 ms on mHandler, so the background image stays visible
        // briefly.
        if (WelcomeActivity.SKIP_ANIM) {
            validateLoginTask.run();
            finish();
        } else {
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    validateLoginTask.run();

                    finish();
                }
            }, 200);
    }
    }
}
