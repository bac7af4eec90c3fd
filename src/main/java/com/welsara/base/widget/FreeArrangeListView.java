/*
 * Shows adapter items at free positions inside a vertical scroll view, with a ViewLayouter
 * choosing where each item goes. The outer view turns its own padding into spacing and wraps an
 * inner AdapterView in a vertical LinearLayout, so a header can sit above it. Once the first
 * measure gives it a width, it asks the inner view to compute every item's layout and size itself
 * to the last item's bottom. Scrolling moves the visible bottom edge, and the inner view then lays
 * out and binds item views from the first visible index until an item starts below that edge.
 * Layouts are cached in position order, so a layouter may read earlier ones; setViewLayouter must
 * be called before the inner view is measured, because measuring and layout read its item size.
 */
package com.welsara.base.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class FreeArrangeListView extends ScrollView {

	protected static final String tag = "FreeArrangeListView";
	
	protected static final Handler mHandle = new Handler();
	
	private ArrangeView mRandomArrangeView;
	
	private int mArrangeWidth;
	
	private int mArrangeHeight;
	
	/**
	 * Scroll offset and bottom edge of the visible area in this view's scroll coordinates; the
	 * inner view stops laying out items whose top is below the bottom edge.
	 */
	private int mCurrentScrollTop;
	private int mCurrentScrollBottom;
	
	/**
	 * The padding set on this view, read once and then cleared, so items are offset by it inside
	 * the content instead of the scroll view itself being inset.
	 */
	private int mSpacingTop;
	private int mSpacingBottom;
	private int mSpacingLeft;
	private int mSpacingRight;
	
	private View mHeaderView;
	
	public FreeArrangeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initArrangeView();
	}

	public FreeArrangeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initArrangeView();
	}

	public FreeArrangeListView(Context context) {
		super(context);
		initArrangeView();
	}
	
	private void initArrangeView() {
		mSpacingTop = getPaddingTop();
		mSpacingBottom = getPaddingBottom();
		mSpacingLeft = getPaddingLeft();
		mSpacingRight = getPaddingRight();
		this.setPadding(0, 0, 0, 0);
		
		// 这里最外层包一个 LinearLayout 是为了满足 setHeaderView 的需要
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mRandomArrangeView = new ArrangeView(getContext());
		layout.addView(mRandomArrangeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	public void setAdapter(ListAdapter adapter) {
		mRandomArrangeView.setAdapter(adapter);
	}
	
	public ListAdapter getAdapter() {
		return mRandomArrangeView.getAdapter();
	}
	
	public void setViewLayouter(ViewLayouter viewLayouter) {
		mRandomArrangeView.setViewLayouter(viewLayouter);
	}

	public void setHeaderView(View headerView) {
		this.mHeaderView = headerView;
		if(mHeaderView != null)
			((LinearLayout) getChildAt(0)).addView(headerView, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener onClickListener) {
		mRandomArrangeView.setOnItemClickListener(onClickListener);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		boolean changed = false;
		// Sizes are taken only on the first measure, while mArrangeWidth is still 0, and are not
		// updated afterwards. For example, a 1080px wide measure with 20px left and right spacing
		// gives an arrange width of 1040.
		if(mArrangeWidth == 0) {
			mArrangeWidth = MeasureSpec.getSize(widthMeasureSpec) - mSpacingLeft - mSpacingRight;
			mArrangeHeight = MeasureSpec.getSize(heightMeasureSpec) - mSpacingTop - mSpacingBottom;
			// Before any scroll, the visible bottom is the full measured height, spacing included.
			mCurrentScrollBottom = mArrangeHeight + mSpacingTop + mSpacingBottom;
			changed = true;
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The list is refreshed only after super.onMeasure, so the first layouts use the newly
		// known width; refreshList computes nothing while the width is still 0.
		if(changed) {
			mRandomArrangeView.refreshList();
		}
	}
	

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		
		if(t == oldt) {
			return;
		}
		
		// Skips a repeat callback for an offset that has already been handled.
		if(mCurrentScrollTop == t)
			return;
		
		mCurrentScrollTop = t;
		// Example: scrolled to 600 with an arrange height of 1800 and 24px top and bottom spacing,
		// the bottom edge is 2448.
		mCurrentScrollBottom = mCurrentScrollTop + mArrangeHeight + mSpacingTop + mSpacingBottom;
		
		boolean isScrollDown = t > oldt;			// 下滚
		
		mRandomArrangeView.onScrollChanged(isScrollDown, mCurrentScrollTop, mCurrentScrollBottom);
	}
	
	/**
	 * layout() returns a position relative to the content area. The caller adds the top and left
	 * spacing and overwrites right and bottom from the item size. The cache already holds every
	 * earlier index, relative to the content area as well.
	 */
	public interface ViewLayouter {
		
		public int getItemWidth();
		
		public int getItemHeight();
		
		public ViewLayout layout(int index, int width, ViewLayoutCache layoutCache);
		
	}
	
	/**
	 * Ordered list of layouts indexed by adapter position; only the enclosing view adds or trims
	 * entries.
	 */
	public static class ViewLayoutCache {
		private List<ViewLayout> mViewLayouts = new ArrayList<ViewLayout>();
		
		public ViewLayout getLayout(int position) {
			return mViewLayouts.get(position);
		}
		public int count() {
			return mViewLayouts.size();
		}
		private void addLayout(ViewLayout layout) {
			mViewLayouts.add(layout);
		}
		/**
		 * Removes entries from the end until the count equals position; a position at or beyond
		 * the count leaves the list unchanged.
		 */
		private void removeLayoutFrom(int position) {
			while(mViewLayouts.size() > position)
				mViewLayouts.remove(mViewLayouts.size() - 1);
		}
	}
	
	public static class ViewLayout {
		public int left;
		public int top;
		public int right;
		public int bottom;
		
		@Override
		public String toString() {
			return String.format("ViewLayout(left = %s, top = %s, right = %s, bottom = %s)", 
					left, top, right, bottom);
		}
	}
	
	/**
	 * Children hold the views for positions starting at mVisibleIndexStart, so a child's index
	 * plus that start is its adapter position.
	 */
	private class ArrangeView extends AdapterView<ListAdapter> {
		
		private Queue<View> mViewPool = new LinkedList<View>();
		
		private ViewLayouter mViewLayouter;

		private LayoutParams mLayoutParams;
		private ViewLayoutCache mLayoutCache = new ViewLayoutCache();
		
		private int mVisibleIndexStart;
		/**
		 * Last position laid out in the latest layout pass, used to find the next item to bring in
		 * on scroll.
		 */
		private int mVisibleIndexEnd;
		
		private Runnable mRequestLayoutRunnable = new Runnable() {
			@Override
			public void run() {
				requestLayout();
			}
		};
		
		private DataSetObserver mDataSetObserver;
		
		private View.OnClickListener mItemViewOnClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is also passed as the item id.
				int position = indexOfChild(v) + mVisibleIndexStart;
				performItemClick(v, position, position);
			}
		};
		
		private ArrangeView(Context context) {
			super(context);
		}

		private void setViewLayouter(ViewLayouter viewLayouter) {
			this.mViewLayouter = viewLayouter;
			// One LayoutParams of the layouter's item size is shared by every child added in
			// onLayout.
			this.mLayoutParams = new LayoutParams(this.mViewLayouter.getItemWidth(), this.mViewLayouter.getItemHeight());
		}
		
		@Override
		public ListAdapter getAdapter() {
			return mAdapter;
		}

		private ListAdapter mAdapter;

		@Override
		public void setAdapter(ListAdapter adapter) {
			// The single observer instance moves from the old adapter to the new one; the new
			// adapter must not be null, since it is registered without a check.
			if(mAdapter != null) {
				if(mDataSetObserver != null) mAdapter.unregisterDataSetObserver(mDataSetObserver);
			}
			mAdapter = adapter;
			if(mDataSetObserver == null) {
				mDataSetObserver = new AdapterDataSetObserver();
			}
			mAdapter.registerDataSetObserver(mDataSetObserver);
			refreshList();
		}
		
		/**
		 * Layouts for every position are computed up front. Positions that are already cached keep
		 * their layout, and entries and child views past the new count are dropped.
		 */
		private void refreshList() {
			// Drops child views whose positions no longer exist. Example: with start 0, a count of
			// 5 and 8 children, removeViews(5, 3) removes the last three.
			if(mAdapter != null && getChildCount() > mAdapter.getCount() - mVisibleIndexStart) {
				removeViews(mAdapter.getCount() - mVisibleIndexStart, getChildCount() - mAdapter.getCount() + mVisibleIndexStart);
			}
			if(mAdapter != null && mAdapter.getCount() > 0 && mArrangeWidth > 0) {
				for(int i = 0; i < mAdapter.getCount(); i++) {
					obtainLayout(i);
				}
				// Trims cached layouts beyond a count that has shrunk.
				mLayoutCache.removeLayoutFrom(mAdapter.getCount());
				((LinearLayout.LayoutParams) getLayoutParams()).height = obtainLayout(mLayoutCache.count() - 1).bottom + mSpacingBottom;
				requestLayout();
			}
		}

		@Override
		public View getSelectedView() {
			return null;
		}

		@Override
		public void setSelection(int position) {
			
		}
		
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Children are measured at most at the item size; this view's own size comes from
			// super.onMeasure and the height set in refreshList.
			final int childWidthSpec = MeasureSpec.makeMeasureSpec(mViewLayouter.getItemWidth(), MeasureSpec.AT_MOST);
			final int childheightSpec = MeasureSpec.makeMeasureSpec(mViewLayouter.getItemHeight(), MeasureSpec.AT_MOST);
			
			final int count = getChildCount();
			for(int i = 0; i < count; i++) {
				View child = getChildAt(i);
				if(child.getVisibility() != View.GONE) {
					child.measure(childWidthSpec, childheightSpec);
				}
			}
			
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		
		@Override
		protected void onLayout(boolean changed, int left, int top, int right,
				int bottom) {
			
			super.onLayout(changed, left, top, right, bottom);
			
			boolean addViewInLayout = false;
			// Positions are walked in order and the loop stops at the first whose top is below the
			// visible bottom, so items further down get no view until scrolling reaches them.
			for(int i = mVisibleIndexStart; i < mAdapter.getCount(); i++) {
				
				ViewLayout viewLayout = obtainLayout(i);
				if(viewLayout.top > mCurrentScrollBottom) {
					break;
				}
				
				View itemView = obtainView(i);
				itemView.layout(viewLayout.left, viewLayout.top, viewLayout.right, viewLayout.bottom);
				
				if(indexOfChild(itemView) < 0) {
					// addViewInLayout does not request another layout. The index keeps the child
					// order matching the adapter positions; a child the adapter did not reuse is
					// replaced.
					if(i - mVisibleIndexStart < getChildCount()) removeViewsInLayout(i - mVisibleIndexStart, 1);
					addViewInLayout(itemView, i - mVisibleIndexStart, mLayoutParams, true);
					addViewInLayout = true;
				}
				itemView.requestLayout();
				
				mVisibleIndexEnd = i;
				
			}
			// Views added in this pass were not measured by onMeasure, so a posted requestLayout
			// runs another measure and layout after this pass ends.
			invalidate();
			if(addViewInLayout) {
				mHandle.post(mRequestLayoutRunnable);
			}
		}
		
		/**
		 * Passes the child already in the position's slot, or else a pooled view, to the adapter
		 * as convertView. The click listener is set on whatever view comes back, so reused and new
		 * views both report clicks.
		 */
		private View obtainView(int position) {
			View convertView = null;
			int index = position - mVisibleIndexStart;
			if(index >= 0 && index < getChildCount()) {
				convertView = getChildAt(index);
			} else if(mViewPool.size() > 0) {
				convertView = mViewPool.poll();
			}
			View itemView = mAdapter.getView(position, convertView, this);
			itemView.setOnClickListener(mItemViewOnClickListener);
			return itemView;
		}

		private ViewLayout obtainLayout(int position) {
			if(position >= mLayoutCache.count()) {
				// The cache is filled in order up to the requested position, because a layouter
				// may read earlier entries. It keeps them relative to the content area, as the
				// layouter returns them.
				for(int i = mLayoutCache.count(); i <= position; i++) {
					ViewLayout f = mViewLayouter.layout(i, mArrangeWidth, mLayoutCache);
					// Right and bottom are overwritten from the item size, whatever the layouter
					// set.
					f.right = f.left + mViewLayouter.getItemWidth();
					f.bottom = f.top + mViewLayouter.getItemHeight();
					mLayoutCache.addLayout(f);
				}
			}
			// A fresh copy with top and left spacing added is returned, so cached entries stay
			// relative to the content area. Example: a cached left 100 and top 300, with 16px left
			// and 24px top spacing, give left 116, top 324, and a right of 116 plus the item
			// width.
			ViewLayout f = new ViewLayout();
			f.top = mLayoutCache.getLayout(position).top + mSpacingTop;
			f.left = mLayoutCache.getLayout(position).left + mSpacingLeft;
			f.right = f.left + mViewLayouter.getItemWidth();
			f.bottom = f.top + mViewLayouter.getItemHeight();
			return f;
		}
		
		private void onScrollChanged(boolean isScrollDown, int currentScrollTop, int currentScrollBottom) {
			
			boolean needLayout = false;
			
			// Only downward scrolling brings a new item in here: when the next position's top
			// reaches the visible bottom, a new layout pass adds it. Upward scrolling lays nothing
			// out, since earlier children stay attached.
			if(isScrollDown && mVisibleIndexEnd + 1 < mAdapter.getCount()) {
				if(obtainLayout(mVisibleIndexEnd + 1).top <= currentScrollBottom)
					needLayout = true;
			}
			
			if(needLayout)
				requestLayout();
		}
		
		private class AdapterDataSetObserver extends DataSetObserver {

			@Override
			public void onChanged() {
				super.onChanged();
				refreshList();
			}
			
		}
		
	}

}
