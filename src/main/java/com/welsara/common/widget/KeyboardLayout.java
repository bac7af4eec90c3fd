/*
 * Watches its own bottom edge across layout passes to judge whether the soft keyboard is open, and
 * reports INIT, SHOW or HIDE to a single listener.
 */
package com.welsara.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * @Description: 通过viewgroup监听keyboard 状态
 */
public class KeyboardLayout extends LinearLayout {

    private boolean mHasInit;
    private boolean mHasKeybord;
    private int mHeight;
    private onKybdsChangeListener mListener;

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLayout(Context context) {
        super(context);
    }

    public void setOnkbdStateListener(onKybdsChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!mHasInit) {
            mHasInit = true;
            // The first bottom seen becomes the baseline, and a listener set after the first
            // layout never gets INIT.
            mHeight = b;
            if (mListener != null) {
                mListener.onKeyBoardStateChange(KEYBOARD_STATE_INIT);
            }
        } else {
            // The baseline only grows, so it tracks the largest bottom seen.
            mHeight = mHeight < b ? b : mHeight;
        }
        // Fires on every pass while the bottom is smaller than the baseline, not only on the first
        // change: with a baseline of 1920 and a bottom of 1100, each pass reports SHOW.
        if (mHasInit && mHeight > b) {
            mHasKeybord = true;
            if (mListener != null) {
                mListener.onKeyBoardStateChange(KEYBOARD_STATE_SHOW);
            }
        }
        // A return to 1920 reports HIDE once, because mHasKeybord is then cleared.
        if (mHasInit && mHasKeybord && mHeight == b) {
            mHasKeybord = false;
            if (mListener != null) {
                mListener.onKeyBoardStateChange(KEYBOARD_STATE_HIDE);
            }
        }
    }

    public interface onKybdsChangeListener {
        public void onKeyBoardStateChange(int state);
    }

    public static final byte KEYBOARD_STATE_HIDE = -2;
    public static final byte KEYBOARD_STATE_INIT = -1;
    public static final byte KEYBOARD_STATE_SHOW = -3;


}
