/*
 * Keeps a pinned header for an expandable list. The list listens to its own scrolling, and
 * whenever the top visible row is a child row it shows a caller-supplied FrameLayout holding a
 * fresh copy of that row's group header. The frame's height is learned from a header row seen at
 * the top of the list. As the next group's row scrolls up, the frame gets a negative top margin
 * that pushes it off. Nothing is shown until setIndicatorGroup supplies the frame.
 */
package com.welsara.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

/*
 * 慢慢滑动的ListView
 */
public  class SlideExpandableListView extends ExpandableListView implements
        AbsListView.OnScrollListener {

    /**
     * Overlay supplied by the caller; its layout params must be MarginLayoutParams because
     * onScroll casts them.
     */
    private FrameLayout mIndicatorGroup;
    /**
     * Height of a group header row, sampled in onScroll; it stays zero until a header has been the
     * first visible row, and while zero no positioning happens.
     */
    private int mIndicatorGroupHeight;
    /**
     * Group whose header is copied into the overlay; -1 means none yet, so the next scroll
     * rebuilds it.
     */
    private int mIndicatorGroupPosi = -1;

    public SlideExpandableListView(Context context) {
        super(context);
        // The list listens to its own scrolling, so replacing this listener from outside stops the
        // overlay from updating.
        setOnScrollListener(this);
    }

    public SlideExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public SlideExpandableListView(Context context, AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnScrollListener(this);
    }

    @Override
    public void onScroll(AbsListView list, int first, int count, int total) {
        if (first == -1 || mIndicatorGroup == null) {
            return;
        }
        long pos = getExpandableListPosition(first);
        int child = ExpandableListView.getPackedPositionChild(pos);
        int group = ExpandableListView.getPackedPositionGroup(pos);
        // A child value of -1 means the first visible row is itself a group header, so the real
        // header is on screen and the overlay is hidden; that row's height is recorded as the
        // overlay height.
        if (child == -1) {
            View v = getChildAt(0);
            if (v != null) {
                mIndicatorGroupHeight = v.getHeight();
            }
            mIndicatorGroup.setVisibility(View.GONE);
        } else {
            mIndicatorGroup.setVisibility(View.VISIBLE);
        }

        if (mIndicatorGroupHeight == 0) {
            return;
        }

        // 首先判断一下现在的group是不是已经是顶上的group了
        if (group != mIndicatorGroupPosi) {
            // 如果要显示新的group的话，先把以前的清除了

            if (mIndicatorGroup.getChildAt(0) != null) {
                // Drops the previous group's copy before adding the new one, so the frame holds a
                // single header.
                mIndicatorGroup.removeAllViews();
            }
            // 然后在重新生成一个group的控件放上去
            View newGroupView = getExpandableListAdapter().getGroupView(group,
                    isGroupExpanded(group), null, null);

            // The adapter was passed null for both convertView and parent, asking it for a
            // standalone header view.
            mIndicatorGroup.addView(newGroupView);

            mIndicatorGroupPosi = group;
            // GroupView的点击事件应该与适配器中的getGroupView方法中生成的一致

            mIndicatorGroup.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reads the field at click time, so it collapses whichever group the overlay
                    // shows at that moment.
                    collapseGroup(mIndicatorGroupPosi);
                }
            });
        }

        if (mIndicatorGroupPosi == -1) {
            return;
        }

        // 然后再判断是不是要显示上一个
        int belowHeaderPosition = pointToPosition(0, mIndicatorGroupHeight);
        // pointToPosition returns -1 when no row lies just under the overlay's bottom edge; the
        // margin is then left as it was.
        if (belowHeaderPosition != -1) {
            int groupPos = ExpandableListView
                    .getPackedPositionGroup(getExpandableListPosition(belowHeaderPosition));
            // 如果显示的部分不是其他group而是本group的话，那margin设置为0
            int tempHeight = mIndicatorGroupHeight;
            // When the row under the overlay belongs to another group, the top of that row decides
            // the overlap. Example: with a header height of 60 and that row's top at 45, topMargin
            // = -(60 - 45) = -15, so 15 pixels slide off. For the same group tempHeight stays 60
            // and the margin is 0.
            if (groupPos != mIndicatorGroupPosi) {
                // Subtracting the first visible position turns an adapter position into a child
                // index of this view.
                tempHeight = getChildAt((belowHeaderPosition) - getFirstVisiblePosition())
                        .getTop();
            }
            ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) mIndicatorGroup
                    .getLayoutParams();
            // 向上移动，所以这里取负值
            layoutParams.topMargin = -(mIndicatorGroupHeight - tempHeight);
            mIndicatorGroup.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public FrameLayout getIndicatorGroup() {
        return mIndicatorGroup;
    }

    public void setIndicatorGroup(FrameLayout indicatorGroup) {
        mIndicatorGroup = indicatorGroup;
    }

    /**
     * Setting -1 makes the next onScroll rebuild the overlay even for the same group.
     */
    public void setIndicatorGroupPosi(int indicatorGroupPosi) {
        mIndicatorGroupPosi = indicatorGroupPosi;
    }
}
