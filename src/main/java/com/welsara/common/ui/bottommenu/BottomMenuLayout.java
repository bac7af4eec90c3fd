/*
 * Lays out its children as a fixed three-column grid and slides them between an open and a closed
 * position. onMeasure derives the cell size and left padding from the width, computeChildFrame
 * turns a child index into a cell rectangle for either state, and onLayout places each child there
 * and shows it only while open. switchState flips mExpanded, optionally after binding to each
 * child a translate animation from its current frame to the target one; when the last of these
 * ends, animations are cleared, a relayout snaps children to their new frames and
 * AnimationEndListener is told.
 */
package com.welsara.common.ui.bottommenu;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

public class BottomMenuLayout extends ViewGroup {

    /**
     * Extra pixels above the first row, applied only in the open state.
     */
    private static final int MARGIN_TOP = 50;
    /**
     * Set in onMeasure to a tenth of the measured width and added to each cell's left edge.
     */
    protected int paddingLeft;

    public static final int ORDER_NORMAL = 0;
    public static final int ORDER_REVERSE = 1;

    public BottomMenuLayout(Context context) {
        super(context);
    }

    public BottomMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Row and column come from index and mColumns, column being index mod mColumns. With 3
     * columns, index 4, itemSize 200 and gap 20: row 1, column 1, left 200 plus paddingLeft, open
     * top 200 + 3*20 + 50 = 310, closed top 5*20 + 2*200 = 500. Closed cells sit itemSize + 2*gap
     * - 50 pixels below open ones, the distance each child slides.
     */
    private Rect computeChildFrame(boolean expand, int index, final int gap, final int itemSize) {
        final int row = index / mColumns;
        int column = index - row * mColumns;

        // 指定位置，前面的参数是到ViewGroup左边的距离，后面的是到ViewGroup顶边的距离
        final int left = column * itemSize + (column - 1) * gap;
        final int top = expand ? (row * itemSize + (row * 2 + 1) * gap + MARGIN_TOP) : ((row * 2 + 3) * gap + (row + 1) * itemSize);
        return new Rect(paddingLeft + left, top, left + itemSize + paddingLeft, top + itemSize);
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        // Uses mRows, not the child count, so height is reserved for four rows even when fewer are
        // filled.
        return mChildSize * mRows + mRows * 2 * mChildGap;
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        return mChildSize * mColumns + mColumns * 2 * mChildGap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to exactly the suggested minimum, which reads mChildSize before it is
        // updated below, so it reflects the size from the previous pass (0 on the first).
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getSuggestedMinimumHeight(), MeasureSpec.EXACTLY));

        // Cells share 80% of the width; e.g. 1080 px gives 288 px cells and 108 px left padding.
        // Children are measured one gap taller than the square they are laid out in.
        mChildSize = (int) (getMeasuredWidth() * 0.8 / mColumns);
        paddingLeft = (int) (getMeasuredWidth() * 0.1);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(mChildSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mChildSize + mChildGap, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Frames and visibility both follow mExpanded, so a relayout after a switch moves
            // every child to the new state at once.
            final Rect frame = computeChildFrame(mExpanded, i, mChildGap, mChildSize);
            final View child = getChildAt(i);
            child.layout(frame.left, frame.top, frame.right, frame.bottom);
            child.setVisibility(mExpanded ? View.VISIBLE : View.GONE);
        }
    }

    private long computeStartOffset(int position, boolean expand, int index, float delayRatio, long duration, Interpolator interpolator) {
        final float delay = delayRatio * duration;
        long viewDelay = (long) (getTransformedIndex(expand, position, index) * delay);
        float totalDelay = delay * position;
        float normalizedDelay = viewDelay / totalDelay;
        normalizedDelay = interpolator.getInterpolation(normalizedDelay);
        return (long) (normalizedDelay * totalDelay);
    }

    private int getTransformedIndex(boolean expanded, int count, int index) {
        if (getOrder() == ORDER_REVERSE) {
            return count - 1 - index;
        }

        return index;
    }

    private int mChildGap = 20;
    private int mChildSize;
    private boolean mExpanded = false;

    private int mRows = 4;
    private int mColumns = 3;

    private int mOrder = ORDER_NORMAL;

    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int order) {
        mOrder = order;
    }

    private static Animation createExpandAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta,
                                                   long startOffset, long duration, Interpolator interpolator) {
        final AnimationSet animationSet = new AnimationSet(false);
        animationSet.setFillAfter(true);

        Animation animation;

        // 移动动画，从当前位置移动到目标位置
        animation = new TranslateAnimation(0, toXDelta, 0, toYDelta);
        animation.setStartOffset(startOffset);
        animation.setDuration(duration);
        animation.setInterpolator(interpolator);
        animation.setFillAfter(true);
        animationSet.addAnimation(animation);

        return animationSet;
    }

    private static Animation createShrinkAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta,
                                                   long startOffset, long duration, Interpolator interpolator) {

        final AnimationSet animationSet = new AnimationSet(false);
        animationSet.setFillAfter(true);
        Animation animation;

        // 移动动画，回移到目标位置，持续100ms
        animation = new TranslateAnimation(0, toXDelta, 0, toYDelta);
        animation.setStartOffset(0);
        animation.setDuration(100);
        animation.setInterpolator(new AccelerateInterpolator(2));
        animation.setFillAfter(true);

        animationSet.addAnimation(animation);

        return animationSet;
    }

    private void bindChildAnimation(final View child, int index, long duration) {
        // mExpanded still holds the current state because switchState binds animations before
        // flipping it, so expanding is the state being moved to.
        final boolean expanding = !mExpanded;
        final int count = getChildCount();
        final Rect frame = computeChildFrame(expanding, index, mChildGap, mChildSize);
        // Offsets are measured from the child's current laid-out position, since the translation
        // runs before the relayout that actually moves it.
        final int xOffset = frame.left - child.getLeft();
        final int yOffset = frame.top - child.getTop();

        // Opening uses an overshoot for a slight bounce; the shrink builder ignores this
        // interpolator and the duration and runs for 100 ms on an accelerating curve.
        Interpolator interpolator = mExpanded ?
                new LinearInterpolator() :
                new OvershootInterpolator(1.0f);

        Animation animation;

        if (mExpanded) {
            animation = createShrinkAnimation(0, xOffset, 0, yOffset, 0, duration, interpolator);
        } else {
            animation = createExpandAnimation(0, xOffset, 0, yOffset, 0, duration, interpolator);
        }

        // All children start together, so the one whose transformed index is count - 1 (the last
        // child in normal order, the first in reverse) completes the switch.
        final boolean isLast = getTransformedIndex(expanding, count, index) == (count - 1);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mIsAnimationing = true;
                if (mAnimationEndLinstener != null) {
                    mAnimationEndLinstener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isLast) {
                    // Posted, so clearing animations and relaying out happen after the current
                    // animation callback has returned.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onAllAnimationsEnd();
                            if (mAnimationEndLinstener != null) {
                                mAnimationEndLinstener.onAnimationEnd();
                            }
                        }
                    }, 0);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        child.setAnimation(animation);
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void setChildSize(int size) {
        // Ignores unchanged or negative sizes; onMeasure recomputes mChildSize from the width, so
        // a value set here holds only until the next measure.
        if (mChildSize == size || size < 0) {
            return;
        }
        mChildSize = size;
        requestLayout();
    }

    private boolean mIsAnimationing = false;

    /**
     * Ignored while mIsAnimationing is set, which is raised in a child's onAnimationStart rather
     * than here. With animate false the state flips and a relayout places children immediately;
     * with animate true the relayout waits for onAllAnimationsEnd, and invalidate lets the next
     * draw start the bound animations.
     */
    public void switchState(final boolean animate) {
        if (mIsAnimationing) {
            return;
        }
        if (animate) {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                final View item = getChildAt(i);
                bindChildAnimation(item, i, 300);
            }
        }

        mExpanded = !mExpanded;
        if (!animate) {
            requestLayout();
        }
        invalidate();
    }

    /**
     * Drops the fill-after translations and relays out so children sit at real frames for the new
     * state, then lets switchState run again.
     */
    private void onAllAnimationsEnd() {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View item = getChildAt(i);
            item.clearAnimation();
        }

        requestLayout();
        mIsAnimationing = false;
    }

    public interface AnimationEndListener {
        void onAnimationStart();

        void onAnimationEnd();
    }

    private AnimationEndListener mAnimationEndLinstener;

    public void setAnimationEndLinstener(AnimationEndListener listener) {
        mAnimationEndLinstener = listener;
    }

}
