/*
 * A ScrollView that never intercepts touch events, so a child that handles a drag, such as an
 * embedded map, keeps the gesture; scrolling still happens from touches that no child consumes.
 */
package com.welsara.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MapConflictScollView extends ScrollView {
    public MapConflictScollView(Context context) {
        super(context);
    }

    public MapConflictScollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MapConflictScollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        return false;
    }
}
