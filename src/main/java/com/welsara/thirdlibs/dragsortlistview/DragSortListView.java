package com.welsara.thirdlibs.dragsortlistview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.welsara.base.R;

/**
 * ListView whose rows can be reordered by dragging their handle (the child view with id
 * drag_handle). While dragging, a floating copy of the row follows the finger; on release the
 * {@link DropListener} is told the row's old and new positions (header rows not counted).
 */
public class DragSortListView extends ListView {

    /**
     * Called when a dragged row is dropped
     */
    public interface DropListener {
        /**
         * @param from the row's position before dragging
         * @param to   the position it was dropped at
         */
        void drop(int from, int to);
    }

    private DropListener mDropListener;
    private int mDragPos = INVALID_POSITION;
    private Bitmap mFloatBitmap;
    private float mFloatTop;
    private float mTouchOffsetY;
    private final Paint mFloatPaint = new Paint();
    private final Rect mTempRect = new Rect();

    public DragSortListView(Context context) {
        super(context);
        init();
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mFloatPaint.setAlpha(180);
    }

    public void setDropListener(DropListener listener) {
        mDropListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mDropListener != null && startDragIfOnHandle(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragPos == INVALID_POSITION) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN && mDropListener != null && startDragIfOnHandle(ev)) {
                return true;
            }
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mFloatTop = ev.getY() - mTouchOffsetY;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                stopDrag(ev.getY(), true);
                break;
            case MotionEvent.ACTION_CANCEL:
                stopDrag(ev.getY(), false);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Starts dragging when the touch is on the drag handle of an adapter row
     */
    private boolean startDragIfOnHandle(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        int position = pointToPosition(x, y);
        int itemPos = position - getHeaderViewsCount();
        if (position == INVALID_POSITION || itemPos < 0 || getAdapter() == null
                || itemPos >= getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount()) {
            return false;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null) {
            return false;
        }
        View handle = row.findViewById(R.id.drag_handle);
        if (handle == null || handle.getVisibility() != VISIBLE) {
            return false;
        }
        handle.getHitRect(mTempRect);
        offsetToRow(handle, row, mTempRect);
        if (!mTempRect.contains(x - row.getLeft(), y - row.getTop())) {
            return false;
        }
        mDragPos = itemPos;
        mTouchOffsetY = y - row.getTop();
        mFloatTop = row.getTop();
        if (row.getWidth() > 0 && row.getHeight() > 0) {
            mFloatBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
            row.draw(new Canvas(mFloatBitmap));
        }
        row.setVisibility(INVISIBLE);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        invalidate();
        return true;
    }

    private static void offsetToRow(View view, View row, Rect rect) {
        View parent = view.getParent() instanceof View ? (View) view.getParent() : null;
        while (parent != null && parent != row) {
            rect.offset(parent.getLeft(), parent.getTop());
            parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
        }
    }

    private void stopDrag(float y, boolean drop) {
        int from = mDragPos;
        mDragPos = INVALID_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(VISIBLE);
        }
        if (mFloatBitmap != null) {
            mFloatBitmap.recycle();
            mFloatBitmap = null;
        }
        invalidate();
        if (!drop || mDropListener == null) {
            return;
        }
        int count = getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount();
        int to = getDropPosition(y, count);
        mDropListener.drop(from, to);
    }

    /**
     * Adapter position (without headers) of the row under the given y, limited to the rows
     */
    private int getDropPosition(float y, int count) {
        int position = pointToPosition(getWidth() / 2, (int) y);
        int to;
        if (position == INVALID_POSITION) {
            to = y < getPaddingTop() + (getChildCount() > 0 ? getChildAt(0).getTop() : 0)
                    ? getFirstVisiblePosition() - getHeaderViewsCount() : count - 1;
        } else {
            to = position - getHeaderViewsCount();
        }
        return Math.max(0, Math.min(count - 1, to));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDragPos != INVALID_POSITION && mFloatBitmap != null) {
            canvas.drawBitmap(mFloatBitmap, 0, mFloatTop, mFloatPaint);
        }
    }
}
