/*
 * Holds the activity's content view as its only child and sizes it to fill the container. While
 * the owning ResideMenu is anywhere but CLOSE, it intercepts and consumes every touch so the
 * content sees none, and a finger lift closes the menu. setDragLayout must be called before any
 * touch arrives, because both touch handlers query the layout's status.
 */
package com.welsara.common.ui.residemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

class TouchDisableView extends ViewGroup {
    private View mContent;
    private ResideMenu dragLayout;
    private boolean mTouchDisabled = false;

    public TouchDisableView(Context context) {
        this(context, null);
    }

    public TouchDisableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragLayout(ResideMenu layout) {
        this.dragLayout = layout;
    }

    public void setContent(View content) {
        // Replaces any earlier content, so the container never holds more than one child.
        if (this.mContent != null)
            this.removeView(mContent);
        this.mContent = content;
        addView(mContent);
    }

    public View getContent() {
        return this.mContent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize gives the spec size for EXACTLY and AT_MOST and 0 for UNSPECIFIED. The
        // content is then measured at exactly that size.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int contentWidthSpec = getChildMeasureSpec(widthMeasureSpec, 0, width);
        int contentHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, height);
        mContent.measure(contentWidthSpec, contentHeightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        mContent.layout(0, 0, right - left, bottom - top);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any status other than CLOSE, including DRAG, keeps touches away from the content's
        // children.
        if (dragLayout.getStatus() != ResideMenu.Status.CLOSE) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragLayout.getStatus() != ResideMenu.Status.CLOSE) {
            // Only the up event closes the menu, through the animated close(); every earlier event
            // of the gesture is simply consumed.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                dragLayout.close();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /*
     * Non public methods
     */

    void setTouchDisable(boolean disabled) {
        this.mTouchDisabled = disabled;
    }

    boolean isTouchDisabled() {
        return this.mTouchDisabled;
    }
}
