package com.welsara.baixiaobang.lockpattern;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.welsara.baixiaobang.home.HomeActivity;
import com.welsara.base.lockpattern.LockPatternUtils;
import com.welsara.base.lockpattern.LockPatternView;
import com.welsara.base.ui.BaseActivity;
import com.welsara.common.ConfigPreferences;
import com.welsara.modules.user.ui.GesturePwdActivity;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建手势密码：绘制两次相同的图案（至少4个点）后保存，并打开手势解锁。
 * 从设置页进入（extra "from" 为 EXTRA_FROM_SETTINGS）时返回RESULT_OK，否则进入主页面。
 */
public class GesturePwdCreateActivity extends BaseActivity {

    private LockPatternView mLockPatternView;
    private TextView mHeadTextView;
    private Animation mShakeAnim;

    /**
     * 第一次绘制的图案，为null时表示还在等待第一次绘制
     */
    private List<LockPatternView.Cell> mChosenPattern;

    private Runnable mClearPatternRunnable = new Runnable() {
        public void run() {
            mLockPatternView.clearPattern();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesturepassword_create);
        mLockPatternView = (LockPatternView) findViewById(R.id.gesture_create_lockview);
        mLockPatternView.setOnPatternListener(mChooseNewLockPatternListener);
        mLockPatternView.setTactileFeedbackEnabled(true);
        mHeadTextView = (TextView) findViewById(R.id.gesture_create_text);
        mHeadTextView.setText(R.string.lockpattern_recording_intro_header);
        mShakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);
    }

    protected LockPatternView.OnPatternListener mChooseNewLockPatternListener = new LockPatternView.OnPatternListener() {

        public void onPatternStart() {
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
        }

        public void onPatternCleared() {
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
        }

        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            if (pattern == null) {
                return;
            }
            // 少于4个点
            if (pattern.size() < 4) {
                showError(R.string.lockpattern_recording_incorrect_too_short);
                return;
            }
            // 第一次绘制
            if (mChosenPattern == null) {
                mChosenPattern = new ArrayList<LockPatternView.Cell>(pattern);
                mHeadTextView.setText(R.string.lockpattern_need_to_confirm);
                mHeadTextView.setTextColor(Color.WHITE);
                mLockPatternView.clearPattern();
                return;
            }
            // 两次不一致，重新开始
            if (!LockPatternUtils.patternToString(mChosenPattern).equals(
                    LockPatternUtils.patternToString(pattern))) {
                mChosenPattern = null;
                showError(R.string.lockpattern_need_to_unlock_wrong);
                return;
            }
            saveChosenPatternAndFinish();
        }

        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        }
    };

    private void showError(int resId) {
        mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        mHeadTextView.setText(resId);
        mHeadTextView.setTextColor(Color.RED);
        mHeadTextView.startAnimation(mShakeAnim);
        mLockPatternView.postDelayed(mClearPatternRunnable, 2000L);
    }

    private void saveChosenPatternAndFinish() {
        LockPatternUtilsSingleton.getLockPatternUtils().saveLockPattern(mChosenPattern);
        ConfigPreferences.getInstance(this).setTurnOnGesturePassword(true);
        Toast.makeText(this, R.string.lockpattern_pattern_confirmed, Toast.LENGTH_SHORT).show();

        if (getIntent().getIntExtra("from", GesturePwdActivity.EXTRA_FROM_LOGIN) == GesturePwdActivity.EXTRA_FROM_SETTINGS) {
            setResult(RESULT_OK);
        } else {
            startActivity(new Intent(this, HomeActivity.class));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        mLockPatternView.removeCallbacks(mClearPatternRunnable);
        super.onDestroy();
    }
}
