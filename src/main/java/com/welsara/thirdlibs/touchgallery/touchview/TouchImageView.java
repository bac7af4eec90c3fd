package com.welsara.thirdlibs.touchgallery.touchview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that shows its picture fitted to the view and lets the user zoom it with two fingers
 * or a double tap, and pan it while zoomed.
 */
public class TouchImageView extends ImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix mMatrix = new Matrix();
    private final float[] mValues = new float[9];
    private final PointF mLast = new PointF();
    private float mSaveScale = 1f;
    private float mFitScale = 1f;
    private float mFitLeft;
    private float mFitTop;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        super.setClickable(true);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (isZoomed()) {
                    resetZoom();
                } else {
                    zoom(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    /**
     * True while the picture is shown larger than fitted
     */
    public boolean isZoomed() {
        return mSaveScale > MIN_SCALE + 0.01f;
    }

    /**
     * Whether the zoomed picture can still move in the given direction (negative: towards its left
     * edge)
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (!isZoomed() || getDrawable() == null) {
            return false;
        }
        mMatrix.getValues(mValues);
        float transX = mValues[Matrix.MTRANS_X];
        float imageWidth = getDrawable().getIntrinsicWidth() * mValues[Matrix.MSCALE_X];
        if (imageWidth <= getWidth()) {
            return false;
        }
        if (direction < 0) {
            return transX < -1f;
        }
        return transX + imageWidth > getWidth() + 1f;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    private void resetZoom() {
        mSaveScale = 1f;
        fitImage();
    }

    /**
     * Scales the picture to fit inside the view and centres it
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (drawable == null || viewWidth == 0 || viewHeight == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float bmWidth = drawable.getIntrinsicWidth();
        float bmHeight = drawable.getIntrinsicHeight();
        mFitScale = Math.min(viewWidth / bmWidth, viewHeight / bmHeight);
        mFitLeft = (viewWidth - bmWidth * mFitScale) / 2f;
        mFitTop = (viewHeight - bmHeight * mFitScale) / 2f;
        mSaveScale = 1f;
        mMatrix.setScale(mFitScale, mFitScale);
        mMatrix.postTranslate(mFitLeft, mFitTop);
        setImageMatrix(mMatrix);
    }

    private void zoom(float factor, float focusX, float focusY) {
        float origScale = mSaveScale;
        mSaveScale *= factor;
        if (mSaveScale > MAX_SCALE) {
            mSaveScale = MAX_SCALE;
            factor = MAX_SCALE / origScale;
        } else if (mSaveScale < MIN_SCALE) {
            mSaveScale = MIN_SCALE;
            factor = MIN_SCALE / origScale;
        }
        mMatrix.postScale(factor, factor, focusX, focusY);
        fixTranslation();
        setImageMatrix(mMatrix);
    }

    /**
     * Keeps the picture covering the view where it is larger, and centred where it is smaller
     */
    private void fixTranslation() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        mMatrix.getValues(mValues);
        float transX = mValues[Matrix.MTRANS_X];
        float transY = mValues[Matrix.MTRANS_Y];
        float imageWidth = drawable.getIntrinsicWidth() * mValues[Matrix.MSCALE_X];
        float imageHeight = drawable.getIntrinsicHeight() * mValues[Matrix.MSCALE_Y];
        float fixX = getFixTrans(transX, getWidth(), imageWidth);
        float fixY = getFixTrans(transY, getHeight(), imageHeight);
        if (fixX != 0 || fixY != 0) {
            mMatrix.postTranslate(fixX, fixY);
        }
    }

    private static float getFixTrans(float trans, float viewSize, float contentSize) {
        if (contentSize <= viewSize) {
            return (viewSize - contentSize) / 2f - trans;
        }
        float minTrans = viewSize - contentSize;
        if (trans < minTrans) {
            return minTrans - trans;
        }
        if (trans > 0) {
            return -trans;
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        PointF curr = new PointF(event.getX(), event.getY());
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mLast.set(curr);
                break;
            case MotionEvent.ACTION_MOVE:
                if (isZoomed() && !mScaleDetector.isInProgress()) {
                    mMatrix.postTranslate(curr.x - mLast.x, curr.y - mLast.y);
                    fixTranslation();
                    setImageMatrix(mMatrix);
                }
                mLast.set(curr);
                break;
            default:
                break;
        }
        return true;
    }
}
