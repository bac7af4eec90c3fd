package com.welsara.thirdlibs.imagecropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted into the view with a crop window on top of it. The window can be moved by
 * dragging inside it and resized by dragging its corners, optionally keeping a fixed aspect
 * ratio; {@link #getCroppedImage()} returns the part of the bitmap under the window.
 */
public class CropImageView extends View {

    /**
     * Shape of the crop window guide. The cropped image itself is always rectangular.
     */
    public enum CropShape {
        RECTANGLE, OVAL
    }

    private static final int OVERLAY_COLOR = 0xAA000000;

    private Bitmap mBitmap;
    private final RectF mBitmapRect = new RectF();
    private final RectF mCropRect = new RectF();
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mOverlayPaint = new Paint();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final float mHandleRadius;
    private final float mMinCropSize;

    private CropShape mCropShape = CropShape.RECTANGLE;
    private boolean mFixAspectRatio;
    private int mAspectRatioX = 1;
    private int mAspectRatioY = 1;

    /** 0 none, 1 move, 2..5 corners: left-top, right-top, left-bottom, right-bottom */
    private int mTouchMode;
    private float mLastX;
    private float mLastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mHandleRadius = 24 * density;
        mMinCropSize = 40 * density;
        mOverlayPaint.setColor(OVERLAY_COLOR);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStrokeWidth(2 * density);
    }

    public void setCropShape(CropShape cropShape) {
        mCropShape = cropShape;
        invalidate();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        if (aspectRatioX <= 0 || aspectRatioY <= 0) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
        mAspectRatioX = aspectRatioX;
        mAspectRatioY = aspectRatioY;
        if (mFixAspectRatio) {
            resetCropRect();
        }
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        mFixAspectRatio = fixAspectRatio;
        resetCropRect();
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        resetCropRect();
    }

    /**
     * The part of the bitmap under the crop window, or null when no bitmap is set
     */
    public Bitmap getCroppedImage() {
        if (mBitmap == null || mBitmapRect.width() <= 0 || mBitmapRect.height() <= 0) {
            return mBitmap;
        }
        float scale = mBitmap.getWidth() / mBitmapRect.width();
        int left = clamp((int) ((mCropRect.left - mBitmapRect.left) * scale), 0, mBitmap.getWidth() - 1);
        int top = clamp((int) ((mCropRect.top - mBitmapRect.top) * scale), 0, mBitmap.getHeight() - 1);
        int width = clamp((int) (mCropRect.width() * scale), 1, mBitmap.getWidth() - left);
        int height = clamp((int) (mCropRect.height() * scale), 1, mBitmap.getHeight() - top);
        return Bitmap.createBitmap(mBitmap, left, top, width, height);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetCropRect();
    }

    /**
     * Fits the bitmap into the view and puts the largest allowed crop window, 80% of the picture,
     * in its centre
     */
    private void resetCropRect() {
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (mBitmap == null || viewWidth <= 0 || viewHeight <= 0) {
            mBitmapRect.setEmpty();
            mCropRect.setEmpty();
            invalidate();
            return;
        }
        float scale = Math.min((float) viewWidth / mBitmap.getWidth(), (float) viewHeight / mBitmap.getHeight());
        float bw = mBitmap.getWidth() * scale;
        float bh = mBitmap.getHeight() * scale;
        float left = getPaddingLeft() + (viewWidth - bw) / 2f;
        float top = getPaddingTop() + (viewHeight - bh) / 2f;
        mBitmapRect.set(left, top, left + bw, top + bh);

        float cw = bw * 0.8f;
        float ch = bh * 0.8f;
        if (mFixAspectRatio) {
            float ratio = (float) mAspectRatioX / mAspectRatioY;
            if (cw / ch > ratio) {
                cw = ch * ratio;
            } else {
                ch = cw / ratio;
            }
        }
        float cx = mBitmapRect.centerX();
        float cy = mBitmapRect.centerY();
        mCropRect.set(cx - cw / 2f, cy - ch / 2f, cx + cw / 2f, cy + ch / 2f);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, null, mBitmapRect, mBitmapPaint);
        if (mCropRect.isEmpty()) {
            return;
        }
        // Dims everything outside the crop window
        mPath.reset();
        mPath.addRect(mBitmapRect, Path.Direction.CW);
        if (mCropShape == CropShape.OVAL) {
            mPath.addOval(mCropRect, Path.Direction.CCW);
        } else {
            mPath.addRect(mCropRect, Path.Direction.CCW);
        }
        mPath.setFillType(Path.FillType.EVEN_ODD);
        canvas.drawPath(mPath, mOverlayPaint);
        if (mCropShape == CropShape.OVAL) {
            canvas.drawOval(mCropRect, mBorderPaint);
        } else {
            canvas.drawRect(mCropRect, mBorderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mCropRect.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchMode = getTouchMode(x, y);
                mLastX = x;
                mLastY = y;
                if (mTouchMode != 0 && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return mTouchMode != 0;
            case MotionEvent.ACTION_MOVE:
                if (mTouchMode == 1) {
                    moveCropRect(x - mLastX, y - mLastY);
                } else if (mTouchMode > 1) {
                    resizeCropRect(x, y);
                }
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchMode = 0;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            default:
                return false;
        }
    }

    private int getTouchMode(float x, float y) {
        if (near(x, y, mCropRect.left, mCropRect.top)) {
            return 2;
        }
        if (near(x, y, mCropRect.right, mCropRect.top)) {
            return 3;
        }
        if (near(x, y, mCropRect.left, mCropRect.bottom)) {
            return 4;
        }
        if (near(x, y, mCropRect.right, mCropRect.bottom)) {
            return 5;
        }
        return mCropRect.contains(x, y) ? 1 : 0;
    }

    private boolean near(float x, float y, float px, float py) {
        return Math.abs(x - px) <= mHandleRadius && Math.abs(y - py) <= mHandleRadius;
    }

    private void moveCropRect(float dx, float dy) {
        dx = Math.max(mBitmapRect.left - mCropRect.left, Math.min(mBitmapRect.right - mCropRect.right, dx));
        dy = Math.max(mBitmapRect.top - mCropRect.top, Math.min(mBitmapRect.bottom - mCropRect.bottom, dy));
        mCropRect.offset(dx, dy);
    }

    /**
     * Moves the dragged corner, keeping the opposite corner in place, the window inside the
     * picture and, when fixed, the aspect ratio
     */
    private void resizeCropRect(float x, float y) {
        boolean left = mTouchMode == 2 || mTouchMode == 4;
        boolean top = mTouchMode == 2 || mTouchMode == 3;
        float anchorX = left ? mCropRect.right : mCropRect.left;
        float anchorY = top ? mCropRect.bottom : mCropRect.top;
        float x2 = Math.max(mBitmapRect.left, Math.min(mBitmapRect.right, x));
        float y2 = Math.max(mBitmapRect.top, Math.min(mBitmapRect.bottom, y));
        float width = Math.max(mMinCropSize, Math.abs(x2 - anchorX));
        float height = Math.max(mMinCropSize, Math.abs(y2 - anchorY));
        float maxWidth = left ? anchorX - mBitmapRect.left : mBitmapRect.right - anchorX;
        float maxHeight = top ? anchorY - mBitmapRect.top : mBitmapRect.bottom - anchorY;
        if (mFixAspectRatio) {
            float ratio = (float) mAspectRatioX / mAspectRatioY;
            if (width / height > ratio) {
                height = width / ratio;
            } else {
                width = height * ratio;
            }
            if (width > maxWidth) {
                width = maxWidth;
                height = width / ratio;
            }
            if (height > maxHeight) {
                height = maxHeight;
                width = height * ratio;
            }
        } else {
            width = Math.min(width, maxWidth);
            height = Math.min(height, maxHeight);
        }
        mCropRect.set(left ? anchorX - width : anchorX, top ? anchorY - height : anchorY,
                left ? anchorX : anchorX + width, top ? anchorY : anchorY + height);
    }
}
