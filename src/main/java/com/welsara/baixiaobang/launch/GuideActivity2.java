/*
 * Shows a first-launch guide as six swipeable pages with a row of indicator dots, and decides at
 * startup whether the guide or the login check comes next. checkShowLaunchGuide reads a private
 * preference flag. When the guide has not been shown yet, it starts this activity, sets the flag
 * and returns null; on later launches it returns a Runnable that runs the login check. onCreate
 * inflates one view per layout id, wires the last page's button to the login screen and hands the
 * views to the pager. Page swipes and dot taps both lead to setCurDot, which keeps the enabled dot
 * in step with the page.
 */
package com.welsara.baixiaobang.launch;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welsara.base.ui.BaseFragmentActivity;
import com.welsara.modules.user.ui.account.LoginActivity2;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity2 extends BaseFragmentActivity implements
        View.OnClickListener {
    private ViewPager mViewPager;
    private ImageView[] mDotsImgV;
    private Button mStartBtn;

    private int mCurrentIndex;

    private GuideViewPagerAdapter mGuideViewPagerAdapter;
    private List<View> mViews;
    /**
     * Page order and count come from this array, and initDots reads its length too, so the dot
     * container must hold at least this many ImageView children.
     */
    private static final int[] mLayoutResIds = { R.layout.guid_view1,
            R.layout.guid_view2, R.layout.guid_view3, R.layout.guid_view4,
            R.layout.guid_view5, R.layout.guid_view6 };

    /**
     * 第一次启动app时需要显示用户操作提示
     *
     * @param context
     * @return 返回需要执行的登录逻辑，显示引导页时返回null
     */
    public static Runnable checkShowLaunchGuide(final Context context) {
        // The flag is written right after startActivity, before the user has seen any page, so
        // leaving the guide early still stops it from appearing again.
        if (LaunchGuidePref.needShowLaunchGuide(context)) {
            context.startActivity(new Intent(context, GuideActivity2.class));
            LaunchGuidePref.showLaunchGuideDone(context);
            // Returning null tells WelcomeActivity that the guide has taken over, so no login task
            // should run.
            return null;
        } else {
            return new Runnable() {
                @Override
                public void run() {
                    LoginActivity2.checkLoginFlow(context);
                }
            };
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide2);

        // 初始化布局
        mViews = new ArrayList<View>();
        int count = mLayoutResIds.length;
        for (int i = 0; i < count; i++) {
            View view = LayoutInflater.from(this).inflate(mLayoutResIds[i],
                    null);
            // Only the last page is expected to hold btn_login. Its "enter" tag is how onClick
            // tells it apart from the dots, whose tags are Integer page indexes.
            if (i == count - 1) {
                mStartBtn = (Button) view.findViewById(R.id.btn_login);
                mStartBtn.setTag("enter");
                mStartBtn.setOnClickListener(this);
            }
            mViews.add(view);
        }
        mViewPager = (ViewPager) findViewById(R.id.vp_guide);
        mGuideViewPagerAdapter = new GuideViewPagerAdapter(mViews);
        mViewPager.setAdapter(mGuideViewPagerAdapter);
        mViewPager.addOnPageChangeListener(new PageChangeListener());

        // initDots runs after setContentView so the dot container exists, and it enables dot 0 to
        // match the pager's initial item.
        initDots();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initDots() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_pager_dot);
        mDotsImgV = new ImageView[mLayoutResIds.length];

        // 点可以是背景的图像
        for (int i = 0; i < mLayoutResIds.length; i++) {
            // Dots are taken by position, so child i of the container must be the dot for page i.
            mDotsImgV[i] = (ImageView) layout.getChildAt(i);
            mDotsImgV[i].setEnabled(false);
            mDotsImgV[i].setOnClickListener(this);
            mDotsImgV[i].setTag(i);// 设置点的Tag，用于管理点的点击事件
        }

        mCurrentIndex = 0;
        mDotsImgV[mCurrentIndex].setEnabled(true);
    }

    /**
     * Positions outside the page range are ignored. For a valid one, changing the pager item fires
     * onPageSelected, which moves the dot.
     */
    private void setCurView(int position) {
        if (position < 0 || position >= mLayoutResIds.length) {
            return;
        } else {
            mViewPager.setCurrentItem(position);
        }
    }

    /**
     * Enables the new dot and disables the previous one. A repeat call for the current index
     * returns early, so a second update for the same page changes nothing.
     */
    private void setCurDot(int positon) {
        if (positon < 0 || positon > mLayoutResIds.length
                || mCurrentIndex == positon) {
            return;
        }

        mDotsImgV[positon].setEnabled(true);
        mDotsImgV[mCurrentIndex].setEnabled(false);
        mCurrentIndex = positon;
    }

    public void onClick(View v) {
        // A String "enter" tag marks the start button. Any other clicked view is a dot, whose tag
        // is its page index.
        if (v.getTag().equals("enter")) {
            enterMainActivity();// 进入主页面
            return;
        }

        int position = (Integer) v.getTag();
        setCurView(position);
        // Usually setCurView has already moved the dot through onPageSelected, so this call finds
        // mCurrentIndex equal to position and returns early.
        setCurDot(position);
    }

    // 进入登录界面
    private void enterMainActivity() {
        LoginActivity2.gotoLogin(this);
        // finish closes the guide so Back from the login screen does not return to it.
        finish();
    }

    /**
     * 如下页面滑动的监听器类
     */
    @SuppressWarnings("deprecation")
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        // When the page changes
        public void onPageSelected(int position) {
            setCurDot(position);// 当前的点也当前的页标一致
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        public void onPageScrollStateChanged(int arg0) {
        }
    }

    private static class LaunchGuidePref {

        /**
         * Stored as true once the guide has been launched. A missing key reads as false, so a
         * fresh install shows the guide.
         */
        private static final String KEY_SHOW_LAUNCH_GUIDE_DONE = "KEY_NEED_SHOW_LAUNCH_GUIDE";

        private static boolean needShowLaunchGuide(Context context) {
            return !getPref(context).getBoolean(KEY_SHOW_LAUNCH_GUIDE_DONE,
                    false);
        }

        private static void showLaunchGuideDone(Context context) {
            // commit writes synchronously, so the flag is saved before checkShowLaunchGuide
            // returns.
            getPref(context).edit().putBoolean(KEY_SHOW_LAUNCH_GUIDE_DONE, true)
                    .commit();
        }

        private static SharedPreferences getPref(Context context) {
            // Both helpers read and write the same "launch-guide" file, which is private to the
            // app.
            return context.getSharedPreferences("launch-guide",
                    MODE_PRIVATE);
        }
    }
}
