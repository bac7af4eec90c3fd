/*
 * Builds a horizontal label-and-value row whose value is a plain TextView, used to show a choice
 * rather than accept typing. The constructor reads the ContactEdit attributes, sets the background
 * immediately and inflates the layout. onFinishInflate looks up the two text views and applies
 * colors, size, label and hint. The accessors use the looked-up value view, so they work only
 * after inflation has finished.
 */
package com.welsara.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrofen.baoyi.R;

public class LabelValueSelectLayout extends LinearLayout {

	private TextView mTypeTv;
	private TextView mTypeValueTv;

	private int mTypeTextColor;
	private int mValueTextColor;
	private int mValueHintTextColor;
	private float mTextSize;
	private String mTypeText;
	private String mValueHintText;
	private boolean mShowBg;

	public LabelValueSelectLayout(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public LabelValueSelectLayout(Context context) {
		this(context, null);
	}

	public LabelValueSelectLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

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

			mTextSize = typedArray.getDimension(R.styleable.ContactEdit_ce_textSize, TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));

			mTypeText = typedArray.getString(R.styleable.ContactEdit_ce_labelText);
			mValueHintText = typedArray.getString(R.styleable.ContactEdit_ce_hintText);
			mShowBg = typedArray.getBoolean(R.styleable.ContactEdit_ce_showBg, true);

			typedArray.recycle();
		}

		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// The background is chosen here rather than in onFinishInflate, so ce_showBg=false takes
		// effect even when the view is built in code.
		setBackgroundDrawable(mShowBg ? getResources().getDrawable(R.drawable.edit_choose_selector) : null);

		LayoutInflater.from(getContext()).inflate(R.layout.view_comm_edit_view_2, this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTypeTv = (TextView) findViewById(R.id.text_1);
		mTypeValueTv = (TextView) findViewById(R.id.text_2);

		mTypeTv.setTextColor(mTypeTextColor);
		mTypeValueTv.setTextColor(mValueTextColor);
		mTypeValueTv.setHintTextColor(mValueHintTextColor);
		// Both views use PX because getDimension has already converted the size to pixels.
		mTypeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		mTypeValueTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);

		mTypeTv.setText(mTypeText);
		mTypeValueTv.setHint(mValueHintText);
	}

	public void setText(String str) {
		mTypeValueTv.setText(str);
	}

	public String getText(){
		// Returns the text untrimmed; while no value is set this is the empty string, not the
		// hint.
		return mTypeValueTv.getText().toString();
	}

	/**
	 * Emptying the value lets the hint from ce_hintText show again.
	 */
	public void clearTextContent() {
		mTypeValueTv.setText("");
	}
}
