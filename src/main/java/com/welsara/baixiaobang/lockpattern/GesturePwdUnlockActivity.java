/*
 * Unlock screen that checks a drawn gesture against the saved pattern and opens home when they
 * match. The pattern listener counts wrong patterns of four or more cells. On the fifth, it posts
 * attemptLockout, which disables input and runs a 30-second countdown; smaller mistakes schedule
 * mClearPatternRunnable to wipe the drawing after 2 seconds. The listener and the timer share the
 * failure counter and mIsCountDown, and the timer's onFinish resets both. onResume redirects when
 * no pattern is saved, and the two links lead to the settings screen or the logout check.
 */
package com.welsara.baixiaobang.lockpattern;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.baixiaobang.home.HomeActivity;
import com.welsara.base.lockpattern.LockPatternUtils;
import com.welsara.base.lockpattern.LockPatternView;
import com.welsara.base.ui.BaseActivity;
import com.welsara.common.ConfigPreferences;
import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.modules.user.service.CheckDataTask;
import com.welsara.modules.user.ui.GesturePwdActivity;
import com.cyrofen.baoyi.R;

import java.util.List;

public class GesturePwdUnlockActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * UI组件
     */
    private LockPatternView mLockPatternView;
    private TextView mHeadTextView;
    private Animation mShakeAnim;

    /**
     * 手势密码输入错误次数 为5的时候 会锁定30秒
     */
    private int mFailedPatternAttemptsSinceLastTimeout = 0;

    /**
     * 5次输入错误后是否处于倒计时
     */
    private boolean mIsCountDown;

    /**
     * 5次输入错误后的倒计时
     */
    private CountDownTimer mCountdownTimer = null;

    /**
     * 用于延时启动锁定
     */
    private Handler mHandler = new Handler();

    private TextView mManager;
    private TextView mChangeAccount;

    private Toast mToast;

    /**
     * One Toast is reused, so a new message replaces the one on screen instead of waiting behind
     * it.
     */
    private void showToast(CharSequence message) {
        if (null == mToast) {
            mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            mToast.setText(message);
        }
        mToast.show();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesturepassword_unlock);
        mLockPatternView = (LockPatternView) findViewById(R.id.gesture_unlock_lockview);
        mLockPatternView.setOnPatternListener(mChooseNewLockPatternListener);
        mLockPatternView.setTactileFeedbackEnabled(true);

        mHeadTextView = (TextView) findViewById(R.id.gesture_unlock_text);
        mShakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);

        mManager = (TextView) findViewById(R.id.gesture_unlock_manager);
        mChangeAccount = (TextView) findViewById(R.id.gesture_unlock_change_account);
        mManager.setOnClickListener(this);
        mChangeAccount.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LockPatternUtils lockPatternUtils = LockPatternUtilsSingleton
                .getLockPatternUtils();
        // With no saved pattern there is nothing to check. The screen forwards to home or the
        // guide, depending on GesturePwdConfig.SKIP_GUIDE_SCREEN, and closes.
        if (!lockPatternUtils.savedPatternExists()) {
            Intent it = null;
            if (GesturePwdConfig.SKIP_GUIDE_SCREEN) {
                it = new Intent(this, HomeActivity.class);
            } else {
                it = new Intent(this, GesturePwdGuideActivity.class);
            }
            startActivity(it);
            finish();
        }
    };

    /**
     * 关于unlock的控制 错误累计=5 启动倒计时 30 秒
     */
    Runnable attemptLockout = new Runnable() {
        @Override
        public void run() {
            mLockPatternView.clearPattern();
            // 倒计时期间禁止用户输入手势
            mLockPatternView.setEnabled(false);
            // The timer runs 30001 ms with 1000 ms ticks. The first tick reads 30001 / 1000 = 30
            // and shows 29 after subtracting one. Once fewer than 2000 ms remain, 1 - 1 = 0, and
            // the normal prompt comes back.
            mCountdownTimer = new CountDownTimer(
                    30001L, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                    int secondsCountdown = (int) (millisUntilFinished / 1000) - 1;
                    if (secondsCountdown > 0) {

                        mHeadTextView
                                .setText(String
                                        .format(getString(R.string.lockscreen_unlock_retry),
                                                secondsCountdown));
                    } else {
                        mHeadTextView
                                .setText(R.string.lockscreen_access_pattern);
                        // White replaces the red set by a wrong attempt.
                        mHeadTextView.setTextColor(Color.WHITE);
                    }
                }

                @Override
                public void onFinish() {
                    mIsCountDown = false;
                    mLockPatternView.setEnabled(true);
                    // Resetting here means the next wrong pattern starts again at 5 - 1 = 4 tries
                    // left.
                    mFailedPatternAttemptsSinceLastTimeout = 0;
                }
            }.start();
        }
    };

    private Runnable mClearPatternRunnable = new Runnable() {
        public void run() {
            // 将之前绘制的手势清除 恢复初始状态
            mLockPatternView.clearPattern();
        }
    };

    /**
     * 手势绘制的监听：图案正确则解锁，错误则提示，连续错误5次后锁定
     */
    protected LockPatternView.OnPatternListener mChooseNewLockPatternListener = new LockPatternView.OnPatternListener() {

        public void onPatternStart() {
            // Starting a new drawing cancels any pending clear, so it cannot wipe the pattern
            // being drawn.
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
            patternInProgress();
        }

        public void onPatternCleared() {
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
        }

        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            if (pattern == null) {
                return;
            }

            LockPatternUtils lockPatternUtils = LockPatternUtilsSingleton
                    .getLockPatternUtils();

            // 图案正确 解锁成功
            if (lockPatternUtils.checkPattern(pattern)) {
                // Change Lock Display Mode to Correct
                mLockPatternView
                        .setDisplayMode(LockPatternView.DisplayMode.Correct);
                Intent intent = new Intent(GesturePwdUnlockActivity.this,
                        HomeActivity.class);
                startActivity(intent);
                showToast(getString(R.string.lockscreen_unlock_success));
                finish();
            }
            // 解锁失败
            else {
                mLockPatternView
                        .setDisplayMode(LockPatternView.DisplayMode.Wrong);
                // Patterns under four cells get a toast and do not use up a try.
                if (pattern.size() >= 4) {
                    // The counter is reset only in the timer's onFinish. Misses made during the
                    // 2-second lockout delay can therefore push it past 5.
                    mFailedPatternAttemptsSinceLastTimeout++;
                    // Example: the third counted miss leaves 5 - 3 = 2. The fifth leaves 0 and
                    // also shows the error toast. A sixth leaves -1 and leaves the text as it was.
                    int pwdLeftTryNum = 5
                            - mFailedPatternAttemptsSinceLastTimeout;
                    if (pwdLeftTryNum >= 0) {
                        if (pwdLeftTryNum == 0) {
                            showToast(getString(R.string.lockscreen_unlock_password_error));
                        }
                        mHeadTextView
                                .setText(String
                                        .format(getString(R.string.lockscreen_unlock_password_error_retry),
                                                pwdLeftTryNum));
                        mHeadTextView.setTextColor(Color.RED);
                        mHeadTextView.startAnimation(mShakeAnim);
                    }
                }
                // 少于4个点
                else {
                    showToast(getString(R.string.lockscreen_unlock_password_too_short));
                }
                // 错误次数达到5次 锁定
                if (mFailedPatternAttemptsSinceLastTimeout >= 5) {
                    // This check is also reached for short patterns. Once the count is 5 or more,
                    // no clear is posted, and the drawing stays until attemptLockout clears it.
                    if (!mIsCountDown) {
                        // The flag is set when the lockout is scheduled, not when it starts, so
                        // extra misses during the delay cannot post a second lockout.
                        mIsCountDown = true;
                        // The 2-second delay keeps the red wrong pattern visible before input is
                        // disabled.
                        mHandler.postDelayed(attemptLockout,
                                2000L);
                    }
                } else {
                    // 2秒后清除手势
                    mLockPatternView.postDelayed(mClearPatternRunnable,
                            2000L);
                }

            }
        }

        private void patternInProgress() {
        }

        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending lockout and cancelling the timer stop their callbacks from touching
        // views after the activity is gone.
        mHandler.removeCallbacks(attemptLockout);
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mManager) {
            Intent goSettingPwd = new Intent(this,
                    GesturePwdActivity.class);
            startActivityForResult(goSettingPwd, RequestCodes.GESTURE_PASSWORD_MANAGER);
        } else if (v == mChangeAccount) {
            promtLogOut();
        }
    }

    private void promtLogOut() {
        // While a sync is running, switching accounts is refused with a toast; otherwise
        // CheckDataTask takes over.
        if (BaseApplication.getInstance().isSyncProcessing()) {
            Toast.makeText(this, R.string.remarking, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        CheckDataTask task = new CheckDataTask(this);
        task.checkData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the settings screen returned OK and the gesture password is now off, there is nothing
        // left to unlock, so the screen goes straight home.
        if (resultCode == RESULT_OK && requestCode == RequestCodes.GESTURE_PASSWORD_MANAGER) {
            if (!ConfigPreferences.getInstance(this)
                    .isTurnOnGesturePassword()) {
                Intent intentSetPwd = new Intent(this,
                        HomeActivity.class);
                startActivity(intentSetPwd);
                finish();
            }
        }
    }
}
