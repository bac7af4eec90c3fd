package com.welsara.thirdlibs.touchgallery.gallerywidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.welsara.thirdlibs.touchgallery.touchview.TouchImageView;

/**
 * ViewPager for zoomable pictures: while the picture in front is zoomed in, horizontal drags pan
 * the picture, and the pager only turns the page once the picture's edge is reached.
 */
public class GalleryViewPager extends ViewPager {

    /** The page in front, set by the adapter's setPrimaryItem */
    public TouchImageView mCurrentView;

    private float mLastX;

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (shouldPassToPicture(event)) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            // pointer index out of range during multi-touch
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (shouldPassToPicture(event)) {
            return false;
        }
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private boolean shouldPassToPicture(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            mLastX = event.getX();
        }
        if (mCurrentView == null) {
            return false;
        }
        if (event.getPointerCount() > 1 && mCurrentView.isZoomed()) {
            return true;
        }
        if (action == MotionEvent.ACTION_MOVE) {
            float dx = event.getX() - mLastX;
            mLastX = event.getX();
            // dx > 0 drags towards the previous page, dx < 0 towards the next one
            return mCurrentView.isZoomed() && mCurrentView.canScrollHorizontally(dx > 0 ? -1 : 1);
        }
        return false;
    }
}
