package com.welsara.common.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 展开、收起 view 的高度动画。状态 0 为收起（高度 0，结束后 GONE），1 为展开（内容高度）
 */
public class ExpandCollapseAnimation extends Animation {

    public static final int COLLAPSE = 0;
    public static final int EXPAND = 1;

    private final View mView;
    private final int mFromHeight;
    private final int mToHeight;
    private final int mToStatus;

    public ExpandCollapseAnimation(View view, int fromStatus, int toStatus) {
        mView = view;
        mToStatus = toStatus;
        view.measure(View.MeasureSpec.makeMeasureSpec(
                ((View) view.getParent()) != null ? ((View) view.getParent()).getWidth() : 0,
                View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int contentHeight = view.getMeasuredHeight();
        mFromHeight = fromStatus == EXPAND ? contentHeight : 0;
        mToHeight = toStatus == EXPAND ? contentHeight : 0;
        view.getLayoutParams().height = mFromHeight;
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams params = mView.getLayoutParams();
        if (interpolatedTime < 1.0f) {
            params.height = mFromHeight + (int) ((mToHeight - mFromHeight) * interpolatedTime);
        } else if (mToStatus == EXPAND) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            params.height = 0;
            mView.setVisibility(View.GONE);
        }
        mView.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
