package com.welsara.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼图视图：把多张图片拼在一个正方形中显示<p>
 * 1张占满；2张左右各半；3张左边一张、右边上下两张；4张田字格；更多时按3列网格排列，最多9张
 */
public class PuzzleView extends View {

    private static final int MAX_PIECES = 9;

    private final List<Bitmap> mBitmaps = new ArrayList<Bitmap>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Rect mSrc = new Rect();
    private final RectF mDst = new RectF();
    private final int mGap;

    public PuzzleView(Context context) {
        this(context, null);
    }

    public PuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGap = (int) (2 * getResources().getDisplayMetrics().density);
    }

    /**
     * 设置要拼的图片，null的图片被跳过
     */
    public void setImageBitmaps(List<Bitmap> bitmaps) {
        mBitmaps.clear();
        if (bitmaps != null) {
            for (Bitmap bitmap : bitmaps) {
                if (bitmap != null && mBitmaps.size() < MAX_PIECES) {
                    mBitmaps.add(bitmap);
                }
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(width, width);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mBitmaps.size();
        if (count == 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float half = mGap / 2f;
        switch (count) {
            case 1:
                drawPiece(canvas, mBitmaps.get(0), left, top, left + w, top + h);
                break;
            case 2:
                drawPiece(canvas, mBitmaps.get(0), left, top, left + w / 2 - half, top + h);
                drawPiece(canvas, mBitmaps.get(1), left + w / 2 + half, top, left + w, top + h);
                break;
            case 3:
                drawPiece(canvas, mBitmaps.get(0), left, top, left + w / 2 - half, top + h);
                drawPiece(canvas, mBitmaps.get(1), left + w / 2 + half, top, left + w, top + h / 2 - half);
                drawPiece(canvas, mBitmaps.get(2), left + w / 2 + half, top + h / 2 + half, left + w, top + h);
                break;
            case 4:
                drawGrid(canvas, 2, left, top, w, h);
                break;
            default:
                drawGrid(canvas, 3, left, top, w, h);
                break;
        }
    }

    private void drawGrid(Canvas canvas, int columns, float left, float top, float w, float h) {
        int rows = (mBitmaps.size() + columns - 1) / columns;
        float cellW = (w - mGap * (columns - 1)) / columns;
        float cellH = (h - mGap * (rows - 1)) / rows;
        for (int i = 0; i < mBitmaps.size(); i++) {
            int row = i / columns;
            int column = i % columns;
            float l = left + column * (cellW + mGap);
            float t = top + row * (cellH + mGap);
            drawPiece(canvas, mBitmaps.get(i), l, t, l + cellW, t + cellH);
        }
    }

    /**
     * 居中裁剪后画在指定区域
     */
    private void drawPiece(Canvas canvas, Bitmap bitmap, float l, float t, float r, float b) {
        float dstW = r - l;
        float dstH = b - t;
        if (dstW <= 0 || dstH <= 0 || bitmap.isRecycled()) {
            return;
        }
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        float dstRatio = dstW / dstH;
        if ((float) bw / bh > dstRatio) {
            int cropW = (int) (bh * dstRatio);
            mSrc.set((bw - cropW) / 2, 0, (bw + cropW) / 2, bh);
        } else {
            int cropH = (int) (bw / dstRatio);
            mSrc.set(0, (bh - cropH) / 2, bw, (bh + cropH) / 2);
        }
        mDst.set(l, t, r, b);
        canvas.drawBitmap(bitmap, mSrc, mDst, mPaint);
    }
}
