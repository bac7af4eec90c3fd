/*
 * Draws solid-colour dividers between RecyclerView items and reserves the space for them.
 * getItemOffsets gives each item mSize pixels on its trailing side (right when horizontal, bottom
 * when vertical) and gives adapter position 0 an extra leading gap of headerSize. onDraw then
 * paints mDivider into those gaps. The constructors only choose size, colour, orientation,
 * margins, span count, header visibility and the pass threshold, and onDraw reads them on every
 * frame.
 */
package com.welsara.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welsara.common.util.ViewUtil;
import com.cyrofen.baoyi.R;

public class SheetItemDecoration extends RecyclerView.ItemDecoration {

    private int mOrientation = LinearLayoutManager.VERTICAL;

    private final Drawable mDivider;

    private final int mSize;

    private int headerSize = 0;

    private int marginLeft = 0;

    private int marginRight = 0;

    /**
     * In vertical mode, dividers are drawn only under children whose layout position is at least
     * pass. The default 0 draws under all of them.
     */
    private int pass;

    /**
     * Column count used only in horizontal mode. -1 or 1 turns off skipping the last column's
     * divider.
     */
    private int spanCount = -1;

    /**
     * When false, adapter position 0 gets no offsets from this class: no header gap and no
     * trailing divider space.
     */
    private boolean isHeaderShow = true;

    /**
     * Thickness comes from a dimension resource, already in pixels. Orientation stays vertical.
     */
    public SheetItemDecoration(Context context) {
        mSize = context.getResources().getDimensionPixelSize(R.dimen.heightDivider);
        mDivider = new ColorDrawable(context.getResources().getColor(R.color.grey_divider));
    }

    /**
     * size and padding are dp values converted to pixels. padding becomes the leading gap of the
     * first item.
     */
    public SheetItemDecoration(Context context, float size, float padding, boolean isHorizontal, @ColorRes int bgColorId) {
        mSize = ViewUtil.dip2px(size);
        headerSize = ViewUtil.dip2px(padding);
        mDivider = new ColorDrawable(ContextCompat.getColor(context, bgColorId));
        if (isHorizontal) {
            mOrientation = LinearLayoutManager.HORIZONTAL;
        } else {
            mOrientation = LinearLayoutManager.VERTICAL;
        }
    }

    public SheetItemDecoration(Context context, float size, float padding, boolean isHorizontal, int spanCount, @ColorRes int bgColorId) {
        mSize = ViewUtil.dip2px(size);
        this.spanCount = spanCount;
        headerSize = ViewUtil.dip2px(padding);
        mDivider = new ColorDrawable(ContextCompat.getColor(context, bgColorId));
        if (isHorizontal) {
            mOrientation = LinearLayoutManager.HORIZONTAL;
        } else {
            mOrientation = LinearLayoutManager.VERTICAL;
        }
    }

    public SheetItemDecoration(Context context, int left, int right) {
        mSize = context.getResources().getDimensionPixelSize(R.dimen.heightDivider);
        marginLeft = left;
        marginRight = right;
        mDivider = new ColorDrawable(context.getResources().getColor(R.color.grey_divider));
    }

    public SheetItemDecoration(Context context, int size, int padding, String unused) {
        headerSize = padding;
        mSize = size;
        mDivider = new ColorDrawable(ContextCompat.getColor(context, com.welsara.base.R.color.grey_bg));
    }

    /**
     * Unlike the float constructors, size and padding are used as pixels without conversion.
     */
    public SheetItemDecoration(Context context, int size, int padding, boolean isHorizontal) {
        mSize = size;
        headerSize = padding;
        mDivider = new ColorDrawable(ContextCompat.getColor(context, R.color.grey_divider));
        if (isHorizontal) {
            mOrientation = LinearLayoutManager.HORIZONTAL;
        } else {
            mOrientation = LinearLayoutManager.VERTICAL;
        }
    }

    public SheetItemDecoration(Context context, int size, String s) {
        mSize = size;
        mDivider = new ColorDrawable(ContextCompat.getColor(context, com.welsara.base.R.color.grey_bg));
    }

    public SheetItemDecoration(Context context, boolean show, int left, int right) {
        mSize = context.getResources().getDimensionPixelSize(R.dimen.heightDivider);
        marginLeft = left;
        marginRight = right;
        isHeaderShow = show;
        mDivider = new ColorDrawable(context.getResources().getColor(R.color.grey_divider));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            int top = parent.getPaddingTop();
            int bottom = parent.getHeight() - parent.getPaddingBottom();

            final int childCount = parent.getChildCount();
            // The loop stops before the last visible child, so no divider is painted after it,
            // although getItemOffsets still reserved space there.
            for (int i = 0; i < childCount - 1; i++) {
                // i is the index among visible children, not the adapter position. With spanCount
                // 3, children 2, 5 and 8 are skipped.
                if (spanCount <= 1 || i % spanCount != spanCount - 1) {//跳过最后一列分割线
                    final View child = parent.getChildAt(i);
                    final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    // The bar starts just past the child's right margin and is mSize wide, filling
                    // the offset reserved in getItemOffsets.
                    final int left = child.getRight() + params.rightMargin;
                    final int right = left + mSize;
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                }
            }
        } else {
            // Both ends are inset by the parent's padding plus marginLeft and marginRight.
            int left = parent.getPaddingLeft() + marginLeft;
            int right = parent.getWidth() - parent.getPaddingRight() - marginRight;
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount - 1; i++) {
                final View child = parent.getChildAt(i);
                // With pass 2, children at positions 0 and 1 get no line, but the mSize gap under
                // them is still reserved, so it shows as blank space.
                if (parent.getChildLayoutPosition(child) >= pass) {
                    final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    final int top = child.getBottom() + params.bottomMargin;
                    final int bottom = top + mSize;
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                }

            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            // For position 0, outRect is left as passed in when isHeaderShow is false.
            if (parent.getChildAdapterPosition(view) == 0) {
                if (isHeaderShow) {
                    outRect.set(headerSize, 0, mSize, 0);
                }
            } else {
                outRect.set(0, 0, mSize, 0);
            }
        } else {
            if (parent.getChildAdapterPosition(view) == 0) {
                if (isHeaderShow) {
                    outRect.set(0, headerSize, 0, mSize);
                }
            } else {
                outRect.set(0, 0, 0, mSize);
            }
        }
    }

    /**
     * Uses the default divider, but vertical lines start only from layout position pass onward.
     */
    public SheetItemDecoration(Context context, int pass) {
        this(context);
        this.pass = pass;
    }


}
