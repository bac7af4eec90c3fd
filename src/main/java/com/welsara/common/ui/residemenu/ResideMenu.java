/*
 * Wraps an activity's content in a container that slides right to reveal a menu layer on the left.
 * attach inserts this layout between the window decor and the original content. ViewDragHelper
 * drags the content, and onViewPositionChanged records its left edge in mContentContainerLeft,
 * clamped to 0..mRange. dispatchDragEvent turns that offset into a percentage that scales the
 * content, slides and fades the menu, tints the background and notifies the DragListener. onLayout
 * places the content at the stored offset, so a relayout keeps the current position. The slip flag
 * is static, so enableSlip and disableSlip affect every instance at once.
 */
package com.welsara.common.ui.residemenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welsara.base.util.Logger;
import com.nineoldandroids.view.ViewHelper;
import com.cyrofen.baoyi.R;

/**
 * 是否可以滑动，使用enableSlip和disableSlip控制
 */
public class ResideMenu extends FrameLayout {

    private ImageView mBackground;

    private LinearLayout mLeftLayout;

    /**
     * Holds the activity's original content view; it is created in attach, and onLayout uses it,
     * so attach must run before the first layout.
     */
    private TouchDisableView mContentContainer;

    private ViewDragHelper mDragHelper;

    private DragListener mDragListener;

    private Activity mActivity;

    private int mWidth, mHeight;

    /**
     * mRange is the largest left offset of the content; mContentContainerLeft is the current
     * offset, kept within 0..mRange.
     */
    private int mRange, mContentContainerLeft;

    /**
     * Cached status, recomputed from the offset each time getStatus is called.
     */
    private Status mStatus = Status.CLOSE;

    private GestureDetectorCompat mGestureDetector;

    /**
     * Set only by open() and close(); the boolean overloads and onResume leave it unchanged.
     */
    private boolean mIsOpen; // 与mStatus关联，但是更加简便

    private float mAnimateScale = 0.2f;// 动画的缩放率默认为0.2

    private float mRangeScale = 0.6f;// 左面菜单打开时主界面左边缘移动距离占宽度的比例

    public static enum Status {
        DRAG, OPEN, CLOSE
    }

    private static boolean mSlipEnabled = true;// 控制是否可以滑动

    public ResideMenu(Context context) {
        // Only this constructor inflates the menu layout; the other two only set up drag and
        // gesture detection.
        this(context, null);
        initViews(context);
    }

    public ResideMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResideMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mGestureDetector = new GestureDetectorCompat(context, new YScrollDetector());
        // A sensitivity below 1 raises the touch slop, so a drag has to travel further before the
        // helper starts it.
        mDragHelper = ViewDragHelper.create(this, 0.5f, mDragHelperCallback);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.residemenu, this); // 作为一个整体的容器，包括左边侧边栏和右边展示的主界面
        mLeftLayout = (LinearLayout) findViewById(R.id.layout_left_menu);
        mBackground = (ImageView) findViewById(R.id.iv_background);
        setBackgroundResource(R.drawable.residemenu_bg);
    }

    /**
     * 向左边菜单中添加视图
     */
    public void addMenuView(ViewGroup viewGroup) {
        mLeftLayout.addView(viewGroup);
        requestLayout();
    }

    public void attach(Activity activity) {
        init(activity);
    }

    /**
     * The decor's first child at this moment becomes the content. removeAllViews also drops any
     * other decor children, and this layout is added back as the decor's only child.
     */
    private void init(Activity activity) {
        mActivity = activity;
        mContentContainer = new TouchDisableView(mActivity);
        mContentContainer.setDragLayout(this);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View mContent = decor.getChildAt(0); // 默认的content内容，包括标题栏等
        decor.removeAllViews();
        mContentContainer.setContent(mContent);
        addView(mContentContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        decor.addView(this, 0); // 层级为 decor---residemenu---contentContainer
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // super.onLayout is not called; the menu always fills the view at 0, and the content is
        // offset by mContentContainerLeft.
        mLeftLayout.layout(0, 0, mWidth, mHeight);
        mContentContainer.layout(mContentContainerLeft, 0, mContentContainerLeft + mWidth, mHeight);
    }

    public void setDragListener(DragListener mDragListener) {
        this.mDragListener = mDragListener;
    }

    public ViewGroup getviewActivity() {
        return mContentContainer;
    }

    public ViewGroup getVg_left() {
        return mLeftLayout;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, a measured width of 1080 and mRangeScale 0.6 give mRange 648. setRangeScale
        // has no effect until the size changes again.
        mWidth = mLeftLayout.getMeasuredWidth();
        mHeight = mLeftLayout.getMeasuredHeight();
        mRange = (int) (mWidth * mRangeScale);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mSlipEnabled) {
            // Intercepts only when the helper wants the gesture and the scroll detector reports a
            // mainly horizontal move, so vertical scrolls stay with the children.
            return mDragHelper.shouldInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mSlipEnabled) {
            try {
                // Exceptions thrown by the helper are logged and swallowed so that a touch event
                // never crashes the view.
                mDragHelper.processTouchEvent(event);
            } catch (Exception e) {
                Logger.w(e);
            }
        }
        return super.onTouchEvent(event);
    }

    private void dispatchDragEvent(int mContentContainerLeft) {
        // For example, an offset of 324 with mRange 648 gives 0.5.
        float percent = mContentContainerLeft / (float) mRange; // 拉动百分比
        animateView(percent);
        if (mDragListener == null) {
            return;
        }
        mDragListener.onDrag(percent);
        // The previous status is saved before getStatus recomputes it, so onOpen and onClose fire
        // only on the move into OPEN or CLOSE, not on every drag step.
        Status lastStatus = mStatus;
        if (lastStatus != getStatus() && mStatus == Status.CLOSE) {
            mDragListener.onClose();
        } else if (lastStatus != getStatus() && mStatus == Status.OPEN) {
            mDragListener.onOpen();
        }
    }

    /**
     * 播放动画
     */
    private void animateView(float percent) {
        // At percent 0.5 with mAnimateScale 0.2, the content scales to 0.9, and the menu sits at
        // half of its width/2.3 shift to the left, scaled to 0.75 with alpha 0.5.
        float f1 = 1 - mAnimateScale * percent;
        ViewHelper.setScaleX(mContentContainer, f1);
        ViewHelper.setScaleY(mContentContainer, f1);
        ViewHelper.setTranslationX(mLeftLayout, (-mLeftLayout.getWidth() / 2.3f) + (mLeftLayout.getWidth() / 2.3f) * percent);
        ViewHelper.setScaleX(mLeftLayout, 0.5f + 0.5f * percent);
        ViewHelper.setScaleY(mLeftLayout, 0.5f + 0.5f * percent);
        ViewHelper.setAlpha(mLeftLayout, percent);

        if (getBackground() != null) {
            // The background tint fades from opaque black when closed to transparent when fully
            // open.
            getBackground().setColorFilter(evaluate(percent, Color.BLACK, Color.TRANSPARENT), PorterDuff.Mode.SRC_OVER);
        }
    }

    /**
     * (start三原色＋（end-start）*percent三原色)
     * 
     * @param fraction percent
     * @param startValue 起始颜色(alpha+三原色)
     * @param endValue 结束颜色(alpha+三原色)
     */
    private Integer evaluate(float fraction, Object startValue, Integer endValue) {
        // Each ARGB channel is interpolated separately. At fraction 0.5 from BLACK to TRANSPARENT,
        // alpha is 255 + (int)(-127.5) = 128 and RGB stays 0, giving 0x80000000.
        int startInt = (Integer) startValue;
        int startA = (startInt >> 24) & 0xff;
        int startR = (startInt >> 16) & 0xff;
        int startG = (startInt >> 8) & 0xff;
        int startB = startInt & 0xff;
        int endInt = endValue;
        int endA = (endInt >> 24) & 0xff;
        int endR = (endInt >> 16) & 0xff;
        int endG = (endInt >> 8) & 0xff;
        int endB = endInt & 0xff;
        return (startA + (int) (fraction * (endA - startA))) << 24 | (startR + (int) (fraction * (endR - startR))) << 16 | (startG + (int) (fraction * (endG - startG))) << 8 | (startB + (int) (fraction * (endB - startB)));
    }

    private ViewDragHelper.Callback mDragHelperCallback = new ViewDragHelper.Callback() {

        /**
         * 根据mRange和mcontentContainerLeft的大小关系限制left的移动范围
         */
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // The bound is checked on the stored offset plus dx rather than on left. Any child
            // other than the content is held at a left edge of 0.
            if (child == mContentContainer) {
                if (mContentContainerLeft + dx < 0) {// 滑动距离过小的话
                    return 0;
                } else if (mContentContainerLeft + dx > mRange) {// 滑动距离过大的话
                    return mRange;
                }
            } else {
                return 0;
            }
            return left;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A nonzero range for every child lets the helper capture horizontal drags on any of
            // them.
            return mWidth;
        }

        /**
         * 根据左滑和右滑的速率来判断是关闭还是打开整个容器
         */
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            // A rightward fling opens and a leftward fling closes. At rest, with mRange 648,
            // content released past 194.4 opens, and otherwise closes. The menu must be past 486
            // to open; below that nothing happens.
            if (xvel > 0) {
                open();
            } else if (xvel < 0) {
                close();
            } else if (releasedChild == mContentContainer && mContentContainerLeft > mRange * 0.3) {
                open();
            } else if (releasedChild == mLeftLayout) {
                if (mContentContainerLeft > mRange * 0.7) {
                    open();
                }
            } else {
                close();
            }
        }

        /**
         * 跟踪滑动距离并且记录
         */
        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // The content reports its absolute left. Any other child's left is added to the stored
            // offset, which is then clamped.
            if (changedView == mContentContainer) {
                mContentContainerLeft = left;
            } else {
                mContentContainerLeft = mContentContainerLeft + left;
            }
            if (mContentContainerLeft < 0) {
                mContentContainerLeft = 0;
            } else if (mContentContainerLeft >= mRange) {
                mContentContainerLeft = mRange;
            }
            if (changedView == mLeftLayout) {// 手指放在左边的侧边栏上面进行移动
                // Moving the menu does not move the content through the helper, so both are laid
                // out again here by hand.
                mLeftLayout.layout(0, 0, mWidth, mHeight);
                mContentContainer.layout(mContentContainerLeft, 0, mContentContainerLeft + mWidth, mHeight);
            }
            dispatchDragEvent(mContentContainerLeft);
        }

        /**
         * 决定是否滑动哪个View
         */
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return true;
        }
    };

    @Override
    public void computeScroll() {
        // Advances a smoothSlideViewTo animation one frame; each step reaches
        // onViewPositionChanged, which updates the offset and the visuals.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public Status getStatus() {
        if (mContentContainerLeft == 0) {
            mStatus = Status.CLOSE;
        } else if (mContentContainerLeft == mRange) {
            mStatus = Status.OPEN;
        } else {
            mStatus = Status.DRAG;
        }
        return mStatus;
    }

    /**
     * 动画效果(默认打开)
     */
    public void open() {
        mIsOpen = true;
        open(true);
    }

    /**
     * 打开，参数可以是动画效果或者是显示效果
     */
    public void open(boolean animate) {
        if (animate) {
            // smoothSlideViewTo returns false when the content is already at the target, and then
            // no frames are scheduled.
            if (mDragHelper.smoothSlideViewTo(mContentContainer, mRange, 0)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            // An instant jump bypasses the helper, so the offset, layout and drag event have to be
            // updated here directly.
            mContentContainerLeft = mRange;
            mContentContainer.layout(mRange, 0, mRange + mWidth, mHeight);
            // 平移的过程中调用dispatchdragEvent产生动画效果
            dispatchDragEvent(mRange);
        }
    }

    /**
     * 动画效果(默认关闭)
     */
    public void close() {
        mIsOpen = false;
        close(true);
    }

    /**
     * 动画效果
     */
    public void close(boolean animate) {
        if (animate) {
            if (mDragHelper.smoothSlideViewTo(mContentContainer, 0, 0)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            mContentContainerLeft = 0;
            mContentContainer.layout(0, 0, mWidth, mHeight);
            dispatchDragEvent(0);
        }
    }

    public static interface DragListener {
        void onDrag(float percent);

        void onOpen();

        void onClose();
    }

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Equal horizontal and vertical distances also count as horizontal.
            return Math.abs(distanceY) <= Math.abs(distanceX);
            // 当且仅当滑动方向为左右时响应。
        }
    }

    public void setBackground(int res_id) {
        // Sets the image of the inner background view, not this layout's own background, which
        // animateView tints.
        mBackground.setImageResource(res_id);
    }

    public void setAnimateScale(float mAnimateScale) {
        this.mAnimateScale = mAnimateScale;
    }

    public float getAnimateScale() {
        return mAnimateScale;
    }

    public void setRangeScale(float mRangeScale) {
        this.mRangeScale = mRangeScale;
    }

    public float getRangeScale() {
        return mRangeScale;
    }

    public boolean isOpen() {
        return mIsOpen;
    }

    public void toggle() {
        if (mIsOpen) {
            close();
        } else {
            open();
        }
    }

    /**
     * Animates back to the position recorded in mIsOpen, for example after the content was moved
     * while the activity was paused.
     */
    public void onResume() {
        if (mIsOpen) {
            open(true);
        } else {
            close(true);
        }
    }

    /**
     * 使侧边栏和主界面可滑动
     */
    public static void enableSlip() {
        ResideMenu.mSlipEnabled = true;
    }

    /**
     * 使侧边栏和主界面不可滑动
     */
    public static void disableSlip() {
        ResideMenu.mSlipEnabled = false;
    }
}
