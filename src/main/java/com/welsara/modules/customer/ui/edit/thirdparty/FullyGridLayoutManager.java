package com.welsara.modules.customer.ui.edit.thirdparty;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A GridLayoutManager that, when its height is not fixed, measures every row so the RecyclerView
 * takes the full height of its content. This lets the picture grid sit inside a ScrollView.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int count = state.getItemCount();
        if (heightMode == View.MeasureSpec.EXACTLY || count == 0 || getOrientation() != VERTICAL) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }

        // Each row is as tall as its first item measured at one span's width. With 4 spans and 6
        // items there are 2 rows.
        final int spanCount = getSpanCount();
        final int columnWidth = (widthSize - getPaddingLeft() - getPaddingRight()) / spanCount;
        int height = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < count; i += spanCount) {
            height += measureRowHeight(recycler, i, columnWidth);
        }
        setMeasuredDimension(widthSize, height);
    }

    private int measureRowHeight(RecyclerView.Recycler recycler, int position, int columnWidth) {
        View view = recycler.getViewForPosition(position);
        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
        int childWidthSpec = View.MeasureSpec.makeMeasureSpec(columnWidth, View.MeasureSpec.EXACTLY);
        int childHeightSpec = p.height >= 0
                ? View.MeasureSpec.makeMeasureSpec(p.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(childWidthSpec, childHeightSpec);
        int height = view.getMeasuredHeight() + p.topMargin + p.bottomMargin;
        recycler.recycleView(view);
        return height;
    }
}
