/*
 * Slides a view vertically with translate animations. In moves it up from its place by a given
 * distance over 300 ms, and out brings it back down over 800 ms. Both keep their end position, and
 * a listener is told which of the two finished.
 */
package com.welsara.common.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class SearchAnimationHelper {


    private SearchAnimationListener mAnimationListener;
    private View mRootLayout;

    public SearchAnimationHelper(View rootViewLayout) {
        mRootLayout = rootViewLayout;
    }

    public void setAnimationListener(SearchAnimationListener animationListener) {
        mAnimationListener = animationListener;
    }

    /**
     * * 开始动画  * *
     */
    public void inAnimation(int distance) {
        if (mRootLayout == null) {
            return;
        }
        // A new in-animation starts only when the view has no animation or its last one has ended.
        if (!animationHasEnded()) {
            return;
        }

        TranslateAnimation animation = getTranslateAnimation(300, 0, -distance, true);
        mRootLayout.startAnimation(animation);
    }

    /**
     * * 关闭动画  * *
     */
    public void outAnimation(int distance) {
        if (mRootLayout == null) {
            return;
        }
        // Out only runs while an animation is still attached to the view, as after an
        // in-animation. It does not wait for that animation to end.
        Animation animation = mRootLayout.getAnimation();
        if (animation == null) {
            return;
        }
        TranslateAnimation outAimationename = getTranslateAnimation(800, -distance, 0, false);
        mRootLayout.startAnimation(outAimationename);
    }

    /**
     * @param outOrIn true 展开动画    /     false 折回来动画
     */
    private TranslateAnimation getTranslateAnimation(int duration, int start, int end, final boolean outOrIn) {
        //动画起点x位置  多少像素，动画终点x位置多少像素，起点y位置多少像素  终点y位置多少像素
        final TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, start, end);
        animation.setDuration(duration);
        // 设置是否保持动画后的效果(不然动画会回到动画前的效果)
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // outOrIn true marks the in-animation, so its end goes to inAnimationEnd.
                if (mAnimationListener != null) {
                    if (outOrIn) {
                        mAnimationListener.inAnimationEnd();
                    } else {
                        mAnimationListener.outAnimationEnd();
                    }
                }
            }
        });
        return animation;
    }

    /**
     * A missing view, or a view with no animation, counts as ended.
     */
    public boolean animationHasEnded() {
        if (mRootLayout == null) {
            return true;
        }
        Animation animation = mRootLayout.getAnimation();
        return animation == null ? true : animation.hasEnded();
    }

    /**
     * Receives the end of each slide; no call is made while none is set.
     */
    public interface SearchAnimationListener {
        void outAnimationEnd();

        void inAnimationEnd();
    }
}
