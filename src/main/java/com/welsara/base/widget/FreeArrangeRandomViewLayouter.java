/*
 * Places items for FreeArrangeListView at random spots. The first item goes at a random left on
 * the top row. The second goes at a random angle and distance down and to the right of the first.
 * Each later item goes at a random left just below the previous one. Positions read only earlier
 * entries of the layout cache, which the view fills in order. Position 1 needs setItemSpacing
 * called first with max greater than min, because that range is passed to Random.nextInt.
 */
package com.welsara.base.widget;

import com.welsara.base.widget.FreeArrangeListView.ViewLayout;
import com.welsara.base.widget.FreeArrangeListView.ViewLayoutCache;

import java.util.Random;

public class FreeArrangeRandomViewLayouter implements FreeArrangeListView.ViewLayouter {
	
	private int mItemWidth;
	
	private int mItemHeight;
	
	private int mItemSpacingMin;
	
	private int mItemSpacingMax;
	
	private Random mRandom = new Random(System.currentTimeMillis());
	
	public FreeArrangeRandomViewLayouter(int width, int height) {
		this.mItemWidth = width;
		this.mItemHeight = height;
	}
	
	public int getItemWidth() {
		return mItemWidth;
	}
	
	public int getItemHeight() {
		return mItemHeight;
	}
	
	public FreeArrangeRandomViewLayouter setItemSpacing(int min, int max) {
		this.mItemSpacingMin = min;
		this.mItemSpacingMax = max;
		return this;
	}
	
	@Override
	public ViewLayout layout(int index, int layoutWidth, ViewLayoutCache layoutCache) {
		ViewLayout frame = new ViewLayout();
		if(index == 0) {
			// nextInt needs layoutWidth greater than the item width; left falls in [0, layoutWidth
			// - itemWidth).
			frame.left = mRandom.nextInt(layoutWidth - mItemWidth);
			frame.top = 0;
		} else if(index == 1) {
			ViewLayout predecessor = layoutCache.getLayout(0);
			// Example: spacing from 10 to 30 with an item width of 100 gives a distance from 110
			// up to 129.
			int distance = mRandom.nextInt(mItemSpacingMax - mItemSpacingMin) + mItemSpacingMin + mItemWidth;
			// Since sine and cosine are taken as absolute values, every angle puts the item at or
			// below and to the right of the first. The first scan finds the lowest angle whose
			// position lies inside the width and below the top, the second scan the highest, and
			// the angle is then drawn from between them.
			int angleMin = 180;
			for(; angleMin <= 360; angleMin++) {
				double top = Math.abs(Math.sin(Math.toRadians(angleMin))) * distance + predecessor.top;
				double left = Math.abs(Math.cos(Math.toRadians(angleMin))) * distance + predecessor.left;
				if(left > 0 && top > 0 && left < (layoutWidth - mItemWidth)) {
					break;
				}
			}
			int angleMax = 360;
			for(; angleMax >= angleMin; angleMax--) {
				double top = Math.abs(Math.sin(Math.toRadians(angleMax))) * distance + predecessor.top;
				double left = Math.abs(Math.cos(Math.toRadians(angleMax))) * distance + predecessor.left;
				if(left > 0 && top > 0 && left < layoutWidth - mItemWidth) {
					break;
				}
			}
			double an = mRandom.nextInt(angleMax - angleMin) + angleMin;
			double top = Math.abs(Math.sin(Math.toRadians(an))) * distance + predecessor.top;
			double left = Math.abs(Math.cos(Math.toRadians(an))) * distance + predecessor.left;
			frame.left = (int) left;
			frame.top = (int) top;
		} else {
			ViewLayout predecessor = layoutCache.getLayout(index - 1);
			frame.left = mRandom.nextInt(layoutWidth - mItemWidth);
			// The predecessor comes from the cache, where bottom is its top plus the item height,
			// so this item starts 5 pixels below it.
			frame.top = predecessor.bottom + 5;
		}
		frame.right = frame.left + mItemWidth;
		frame.bottom = frame.top + mItemHeight;
		return frame;
	}

}
