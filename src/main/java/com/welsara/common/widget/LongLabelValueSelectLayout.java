/*
 * Places a title and a value text view in a vertical layout, styled from the shared ContactEdit
 * attributes. The constructor collects colors, text size, title, hint and the background flag,
 * then sets the background and inflates the layout into itself. onFinishInflate finds the title
 * and content views by id and applies the stored values. setText and getText work on the content
 * view, so both need inflation to have finished.
 */
package com.welsara.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrofen.baoyi.R;

public class LongLabelValueSelectLayout extends LinearLayout {

	private TextView mTextTitle;
	private TextView mTextContent;

	private int mTypeTextColor;
	private int mValueTextColor;
	private int mValueHintTextColor;
	private float mTextSize;
	private String mTypeText;
	private String mValueHintText;
	private boolean mShowBg;

	public LongLabelValueSelectLayout(Context context) {
		this(context, null);
	}

	public LongLabelValueSelectLayout(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public LongLabelValueSelectLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ContactEdit);

		if (typedArray != null) {
			mTypeTextColor = typedArray.getColor(
					R.styleable.ContactEdit_ce_labelTextColor, getResources().getColor(com.welsara.base.R.color.black));

			mValueHintTextColor = typedArray.getColor(
					R.styleable.ContactEdit_ce_hintTextColor,
					getResources().getColor(R.color.black_999999));

			mValueTextColor = typedArray.getColor(
					R.styleable.ContactEdit_ce_valueTextColor,
					getResources().getColor(R.color.black_666666));

			// The fallback 16 is an sp size, converted to pixels like the attribute value.
			mTextSize = typedArray.getDimension(R.styleable.ContactEdit_ce_textSize, TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));

			mTypeText = typedArray.getString(R.styleable.ContactEdit_ce_labelText);
			mValueHintText = typedArray.getString(R.styleable.ContactEdit_ce_hintText);
			mShowBg = typedArray.getBoolean(R.styleable.ContactEdit_ce_showBg, true);

			typedArray.recycle();
		}

		// VERTICAL stacks the inflated children one under another, whereas LabelValueSelectLayout
		// lays the same kind of pair out side by side.
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundDrawable(mShowBg ? getResources().getDrawable(R.drawable.edit_choose_selector) : null);

		LayoutInflater.from(getContext()).inflate(R.layout.view_common_edit_long, this);
	}

	/**
	 * Text size is set with PX on both views because the stored value is in pixels; the 16sp
	 * fallback on a device with a scale of 2 is 32px, and PX keeps it from being scaled again.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTextTitle = (TextView) findViewById(R.id.text_title);
		mTextContent = (TextView) findViewById(R.id.text_content);

		mTextTitle.setTextColor(mTypeTextColor);
		mTextContent.setTextColor(mValueTextColor);
		mTextContent.setHintTextColor(mValueHintTextColor);
		mTextTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		mTextContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);

		mTextTitle.setText(mTypeText);
		mTextContent.setHint(mValueHintText);
	}

	public void setText(String str) {
		mTextContent.setText(str);
	}

	/**
	 * Returns the content as shown, without trimming; an unset value gives the empty string rather
	 * than the hint.
	 */
	public String getText() {
		return mTextContent.getText().toString();
	}
}
