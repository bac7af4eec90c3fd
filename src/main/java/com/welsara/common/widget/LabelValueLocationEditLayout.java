/*
 * Builds a horizontal row from an inflated layout holding a label, an editable value and a
 * location icon, styled from the shared ContactEdit attributes. The constructor reads colors, text
 * size, texts and two visibility flags into fields, inflates the layout into itself and injects
 * the annotated child views. onFinishInflate then pushes those fields onto the children. Callers
 * read the value trimmed, write it as given, and may attach after-change callbacks.
 */
package com.welsara.common.widget;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.common.util.TextUtil;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.cyrofen.baoyi.R;

public class LabelValueLocationEditLayout extends LinearLayout {

	@ViewInject(value = R.id.text_1)
	private TextView mTextView;

	@ViewInject(value = R.id.edit_text)
	private EditText mEditText;

	@ViewInject(R.id.address_location)
	public ImageView addressLocation;

	private int mTv_TextColor;
	private int mEditTextColor;
	private int mEditHintTextColor;
	private float mTextSize;
	private String mTv_Text;
	private String mEditHintText;
	private boolean showLocationIc;
	private boolean mShowBg;

	public LabelValueLocationEditLayout(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public LabelValueLocationEditLayout(Context context) {
		this(context, null);
	}

	public LabelValueLocationEditLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		// Every attribute below has a fallback, so a view built without attrs still gets default
		// colors, 16sp text, null label and hint, and both the icon and the bottom stroke shown.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ContactEdit);

		if (typedArray != null) {
			mTv_TextColor = typedArray.getColor(
					R.styleable.ContactEdit_ce_labelTextColor, getResources().getColor(com.welsara.base.R.color.black));

			mEditHintTextColor = typedArray.getColor(
					R.styleable.ContactEdit_ce_hintTextColor,
					getResources().getColor(R.color.black_999999));

			mEditTextColor = typedArray.getColor(
					R.styleable.ContactEdit_ce_valueTextColor,
					getResources().getColor(R.color.black_666666));

			// Falls back to 16sp when absent. onFinishInflate passes this value as a pixel size.
			mTextSize = typedArray.getDimension(R.styleable.ContactEdit_ce_textSize, TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));

			mTv_Text = typedArray.getString(R.styleable.ContactEdit_ce_labelText);
			mEditHintText = typedArray.getString(R.styleable.ContactEdit_ce_hintText);
			showLocationIc=typedArray.getBoolean(R.styleable.ContactEdit_ce_showLocationIcon,true);
			mShowBg = typedArray.getBoolean(R.styleable.ContactEdit_ce_showBg, true);
			typedArray.recycle();
		}

		setOrientation(HORIZONTAL);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		setLayoutParams(params);
		setGravity(Gravity.CENTER_VERTICAL);

		// Passing this as root attaches the layout's children to the row. ViewUtils.inject then
		// fills the @ViewInject fields from that view, and onFinishInflate relies on them being
		// set.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.view_common_edit_location_view, this);
		ViewUtils.inject(view);
	}

	/**
	 * Runs only when the view is inflated from XML, so a row created in code never has the
	 * constructor's stored values applied to its children.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mTextView.setTextColor(mTv_TextColor);
		mEditText.setTextColor(mEditTextColor);
		mEditText.setHintTextColor(mEditHintTextColor);
		// PX is used because the stored size is already in pixels: 16sp at a scale of 3 is 48px,
		// which an SP unit would turn into 144px.
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);

		mTextView.setText(mTv_Text);
		mEditText.setHint(mEditHintText);
		addressLocation.setVisibility(showLocationIc?VISIBLE:GONE);
		setBackgroundDrawable(mShowBg ? getResources().getDrawable(R.drawable.block_bottom_stroke) : null);
	}

	/**
	 * Trims surrounding whitespace, so "  abc " comes back as "abc", while setText stores text
	 * untrimmed.
	 */
	public String getText() {
		return mEditText.getText().toString().trim();
	}

	public void setText(String text) {
		mEditText.setText(text);
	}

	/**
	 * Each call adds a new watcher without removing earlier ones, so listeners accumulate. Only
	 * afterTextChanged is forwarded, and a null listener leaves a watcher that does nothing.
	 */
	public void setEditTextChangedLister(final LabelValueEditLayout.TextChangedListener listener) {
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
