package com.welsara.common.widget;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

/**
 * 适应性大小的textview
 */
public class AutoResizeTextView extends AppCompatTextView {

    private Paint mTextPaint;
    private float mMaxTextSize;
    // 不进行调整的最小值
    private float mMinTextSize = 8;

    public AutoResizeTextView(Context context) {
        super(context);
        initialise();
    }

    /**
     * Only this constructor applies the single-line setup.
     */
    public AutoResizeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setGravity(getGravity() | Gravity.CENTER_VERTICAL);
        setLines(1);
        setIncludeFontPadding(false);
        initialise();
    }

    private void initialise() {

        mTextPaint = new TextPaint();
        mTextPaint.set(this.getPaint());
        // The size from XML is the starting point for every refit.
        mMaxTextSize = this.getTextSize();

    }

    /**
     * 文本改变是调用
     *
     * @param text
     * @param start
     * @param lengthBefore
     * @param lengthAfter
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        refitText(text.toString(), this.getHeight());
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    /**
     * 重新适应文本大小
     *
     * @param text
     * @param textViewHeight
     */
    private void refitText(String text, int textViewHeight) {
        // Height is 0 before the first layout, and onSizeChanged refits once a real height exists.
        if (textViewHeight <= 0)
            return;
        int availableHeight = textViewHeight - this.getPaddingTop() - this.getPaddingBottom();
        float trySize = mMaxTextSize;
        mTextPaint.setTextSize(trySize);

        // Steps 1px at a time. It shrinks no lower than mMinTextSize, or grows to the largest size
        // whose line height fits the height left after padding.
        if (mTextPaint.descent() - mTextPaint.ascent() > availableHeight) {
            while ((mTextPaint.descent() - mTextPaint.ascent()) > availableHeight) {
                trySize -= 1;
                if (trySize <= mMinTextSize) {
                    trySize = mMinTextSize;
                    break;
                }
                mTextPaint.setTextSize(trySize);
            }
        } else {
            while (mTextPaint.descent() - mTextPaint.ascent() < availableHeight) {
                trySize += 1;
                mTextPaint.setTextSize(trySize);
            }
            if (mTextPaint.descent() - mTextPaint.ascent() > availableHeight)
                trySize -= 1;
        }

        // trySize is in pixels, so it is applied with the pixel unit.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (h != oldh)
            refitText(this.getText().toString(), h);
    }

    /**
     * Rounds to the nearest whole sp. For example, 30px at scaledDensity 2.0 gives 15.
     */
    public static float px2sp(Context context, float px) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (px / fontScale + 0.5f);
    }

}
