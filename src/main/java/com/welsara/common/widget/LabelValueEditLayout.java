/*
 * Shows a label beside an EditText, both styled from ContactEdit attributes with fallbacks, with
 * an optional bottom-stroke background. The constructor reads the attributes into fields, and
 * onFinishInflate applies them once XML inflation finishes. The remaining methods read and set the
 * value or add change listeners.
 */
package com.welsara.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.common.util.TextUtil;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.cyrofen.baoyi.R;

public class LabelValueEditLayout extends LinearLayout {

    @ViewInject(R.id.text_1)
    private TextView mTextView;
    @ViewInject(R.id.edit_text)
    private EditText mEditText;

    private int mTv_TextColor;
    private int mEditHintTextColor;
    private int mEditTextColor;

    private float mTextSize;
    private String mTv_Text;
    private String mEditHintText;
    private boolean mShowBg;

    public LabelValueEditLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LabelValueEditLayout(Context context) {
        this(context, null);
    }

    public LabelValueEditLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ContactEdit);
        if (ta != null) {
            // Fallbacks when an attribute is absent: black label, black_999999 hint and
            // black_666666 value colors.
            mTv_TextColor = ta.getColor(R.styleable.ContactEdit_ce_labelTextColor, getResources().getColor(com.welsara.base.R.color.black));
            mEditHintTextColor = ta.getColor(R.styleable.ContactEdit_ce_hintTextColor, getResources().getColor(R.color.black_999999));
            mEditTextColor = ta.getColor(R.styleable.ContactEdit_ce_valueTextColor, getResources().getColor(R.color.black_666666));
            // getDimension returns pixels, so the 16sp fallback is converted to pixels with the
            // screen's metrics to match.
            mTextSize = ta.getDimension(R.styleable.ContactEdit_ce_textSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
            mTv_Text = ta.getString(R.styleable.ContactEdit_ce_labelText);
            mEditHintText = ta.getString(R.styleable.ContactEdit_ce_hintText);
            mShowBg = ta.getBoolean(R.styleable.ContactEdit_ce_showBg, true);
            ta.recycle();
        }
        setOrientation(HORIZONTAL);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the row takes full width and the height
        // of its content.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -2);
        setLayoutParams(params);
        setGravity(Gravity.CENTER_VERTICAL);

        // Passing this as root attaches the inflated children to this layout before inject fills
        // mTextView and mEditText.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_comm_edit_view_1, this);

        ViewUtils.inject(view);

    }

    @SuppressLint("NewApi")
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTextView.setTextColor(mTv_TextColor);
        mEditText.setTextColor(mEditTextColor);

        mEditText.setHintTextColor(mEditHintTextColor);

        // mTextSize is already in pixels, so the PX unit keeps it from being scaled a second time;
        // the label and the value share this one size.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);

        mTextView.setText(mTv_Text);

        mEditText.setHint(mEditHintText);
        // ce_showBg defaults to true, which gives the bottom stroke; false removes any background.
        setBackgroundDrawable(!mShowBg ? null : getResources().getDrawable(R.drawable.block_bottom_stroke));

    }

    /**
     * Trimmed, so whitespace-only input reads as empty.
     */
    public String getText() {
        return mEditText.getText().toString().trim();
    }

    public void setText(String str) {
        mEditText.setText(str);
    }

    /**
     * Adds a new watcher on each call, so after two calls both listeners fire; a null listener
     * adds a watcher that does nothing.
     */
    public void setEditTextChangedLister(final TextChangedListener listener) {
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.afterTextChanged(s);
                }
            }
        });
    }

    public void setEditSelection() {
        TextUtil.setEditSelection(mEditText);
    }


    public interface TextChangedListener {
        void afterTextChanged(Editable s);
    }

}
