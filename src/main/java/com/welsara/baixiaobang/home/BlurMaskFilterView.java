/*
 * Draws a translucent dark rectangle inset 20dp on every side, with an outer blur mask so only a
 * soft shadow halo appears around it. onMeasure works out the drawing size, storing it in mWidth
 * and mHeight, and builds the paint, which onDraw then uses.
 */
package com.welsara.baixiaobang.home;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.welsara.base.util.ScreenUtil;

/**
 * 模糊边缘View：
 */
public  class BlurMaskFilterView extends View {

    private  Paint mPaint;

    int mWidth;
    int mHeight;

    public BlurMaskFilterView(Context context) {
        super(context);
    }

    public BlurMaskFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurMaskFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init() {
        // BlurMaskFilter is not drawn under hardware acceleration, so the view renders in
        // software.
        setLayerType(View.LAYER_TYPE_SOFTWARE,null);


        mPaint = new Paint();
        // Black at partial alpha, so the halo lets the content behind it show through.
        mPaint.setColor(Color.parseColor("#30000000"));
        // OUTER paints the blur only outside the rectangle's edge, 50 pixels wide, and leaves the
        // inside empty.
        mPaint.setMaskFilter(new BlurMaskFilter(50, BlurMaskFilter.Blur.OUTER));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // At a density of 2 the margin is 40px, so a 400x200px view draws the rectangle from
        // (40,40) to (360,160).
        int margin = ScreenUtil.dip2px(getContext(), 20);
        canvas.drawRect(new Rect(margin, margin, mWidth-margin, mHeight-margin), mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Uses the spec width when one is given; an UNSPECIFIED width falls back to the full
        // screen width for drawing.
        if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
            mWidth = widthSize;
        } else {
            mWidth = ScreenUtil.getCurrentScreenWidth(getContext());
        }

        // Wrap-content and unspecified heights draw with a fixed 100dp. The view reports the
        // drawing height below, so the drawn area matches the measured height.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            mHeight = ScreenUtil.dip2px(getContext(), 100);
        } else {
            mHeight = heightSize;
        }
        setMeasuredDimension(widthSize, mHeight);
        // None of the constructors call init, so the paint is first built here. Because measure
        // always comes before draw, mPaint exists by the first onDraw. A new Paint is created on
        // every measure pass.
        init();
    }
}
