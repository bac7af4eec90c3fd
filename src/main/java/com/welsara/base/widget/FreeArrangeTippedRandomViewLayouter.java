/*
 * Places items in seven columns across the width. Each item sits a fixed distance below the
 * previous one, with a small random jitter on both coordinates. The index picks the column through
 * a fixed permutation that repeats every seven items. Sizes given in dp are turned into pixels
 * with the screen density when the layouter is constructed.
 */
package com.welsara.base.widget;

import android.content.Context;

import com.welsara.base.widget.FreeArrangeListView.ViewLayout;
import com.welsara.base.widget.FreeArrangeListView.ViewLayoutCache;

import java.util.Random;

public class FreeArrangeTippedRandomViewLayouter implements FreeArrangeListView.ViewLayouter {
	
	private int mItemWidth;
	
	private int mItemHeight;
	
	private int mItemVSpacing;
	
	private int mRandomLimit;

	private Random mRandom = new Random(System.currentTimeMillis());
	
	private Context mContext;

	public FreeArrangeTippedRandomViewLayouter(Context context, int width, int height) {
		mContext = context;
		mItemWidth = dip2px(mContext, width);
		mItemHeight = dip2px(mContext, height);
		mItemVSpacing = dip2px(mContext, 45);
		mRandomLimit = dip2px(mContext, 20);
	}
	
	/**
	 * Rounds to the nearest pixel: 100dp at density 2.75 gives 275.
	 */
	private static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	public int getItemWidth() {
		return mItemWidth;
	}

	@Override
	public int getItemHeight() {
		return mItemHeight;
	}

	@Override
	public ViewLayout layout(int index, int layoutWidth,
			ViewLayoutCache layoutCache) {
		
		int vPipelineSpacing = layoutWidth / 7;
		// The column step is chosen so the last column's item ends at the right edge: 6 steps plus
		// the item width equal layoutWidth when the difference divides by 6. Example: width 700
		// and item 130 give a step of 100 - 30/6 = 95, so column 6 spans 570 to 700.
		int vPipelineSpacingAvg = vPipelineSpacing - (vPipelineSpacing * 6 + mItemWidth - layoutWidth) / 6;
		
		ViewLayout layout = new ViewLayout();
		
		int vPipelineIndex = 0;
		int line = 0;
		// With the shift of 5, index % 7 maps to columns as 0→0, 1→3, 2→6, 3→1, 4→4, 5→2 and 6→5,
		// so indices 0, 1 and 2 land in columns 2, 5 and 0.
		index = index + 5;
		if(index % 7 >= 0 && index % 7 <= 2) {
			line = index % 7;
			vPipelineIndex = 0;
		} else if(index % 7 >= 3 && index % 7 <= 4) {
			line = index % 7 - 3;
			vPipelineIndex = 1;
		} else if(index % 7 >= 5 && index % 7 <= 6) {
			line = index % 7 - 5;
			vPipelineIndex = 2;
		}
		int vPipelineStrategy = line * 3 + vPipelineIndex;
		
		int xOffset = 0;
		// The edge columns jitter only inward, so they are not pushed past the sides; the other
		// columns move up to the limit either way.
		if(vPipelineStrategy == 0) {
			xOffset = mRandom.nextInt(mRandomLimit);
		} else if(vPipelineStrategy == 6) {
			xOffset = -mRandom.nextInt(mRandomLimit);
		} else {
			xOffset = mRandom.nextInt(mRandomLimit * 2) - mRandomLimit;
		}
		int yOffset = mRandom.nextInt(mRandomLimit);
		
		int topSpacingCaution = 0;
		// Columns 2 and 5 drop a further 25 pixels, a value not scaled by density.
		if(vPipelineIndex == 2) {
			topSpacingCaution = 25;
		}
		
		layout.left = vPipelineSpacingAvg * vPipelineStrategy + xOffset;
		// The shift is undone here, so top grows by mItemVSpacing for each original index.
		layout.top = (index - 5) * mItemVSpacing + topSpacingCaution + yOffset;
		layout.right = layout.left + mItemWidth;
		layout.bottom = layout.top + mItemHeight;
		return layout;
	}

}
