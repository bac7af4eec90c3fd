/*
 * Lays out a title, a value text view and a location icon vertically, styled from the shared
 * ContactEdit attributes. The constructor reads colors, pixel text size, title, hint and the
 * background flag, sets the background and inflates its layout into itself. onFinishInflate then
 * looks up the three children and styles only the two text views. The icon is exposed as a public
 * field for callers to wire up, and reading or writing the value goes through the content view
 * found there.
 */
package com.welsara.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrofen.baoyi.R;

public class LongLabelValueSelectLocationLayout extends LinearLayout {

	private TextView mTextTitle;
	private TextView mTextContent;

	/**
	 * Null until onFinishInflate runs. Unlike LabelValueLocationEditLayout there is no attribute
	 * to hide it, so its visibility is whatever the layout defines.
	 */
	public ImageView locationImage;

	private int mTypeTextColor;
	private int mValueTextColor;
	private int mValueHintTextColor;
	private float mTextSize;
	private String mTypeText;
	private String mValueHintText;
	private boolean mShowBg;

	public LongLabelValueSelectLocationLayout(Context context) {
		this(context, null);
	}

	public LongLabelValueSelectLocationLayout(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public LongLabelValueSelectLocationLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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

			// getDimension returns pixels for any unit given in XML, and the 16sp fallback is
			// converted the same way, so the stored size is in pixels either way.
			mTextSize = typedArray.getDimension(R.styleable.ContactEdit_ce_textSize,
					TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));

			mTypeText = typedArray.getString(R.styleable.ContactEdit_ce_labelText);
			mValueHintText = typedArray.getString(R.styleable.ContactEdit_ce_hintText);
			mShowBg = typedArray.getBoolean(R.styleable.ContactEdit_ce_showBg, true);

			typedArray.recycle();
		}

		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundDrawable(mShowBg ? getResources().getDrawable(R.drawable.edit_choose_selector) : null);

		LayoutInflater.from(getContext()).inflate(R.layout.view_common_edit_location_long, this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTextTitle = (TextView) findViewById(R.id.text_title);
		mTextContent = (TextView) findViewById(R.id.text_content);
		// Looked up here rather than in the constructor, so callers must not use locationImage
		// before inflation finishes.
		locationImage= (ImageView) findViewById(R.id.address_location);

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
	 * Not trimmed, and empty while only the hint is shown.
	 */
	public String getText() {
		return mTextContent.getText().toString();
	}
}
