/*
 * Provides a bare ViewGroup for a week row that sizes itself with the framework default and leaves
 * any children unplaced.
 */
package com.welsara.modules.calendar.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Children are neither measured nor placed.
 */
public class WeekView extends ViewGroup {

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // ViewGroup's default sizing works from the parent's specs and this view's minimum size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }
}
