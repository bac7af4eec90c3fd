/*
 * Builds one row of a calendar item section: the constructor reads the XML attributes into fields,
 * inflates the child layout under this vertical LinearLayout and injects the child views. The
 * framework calls onFinishInflate after inflating this view from XML, and that method copies the
 * stored values into the child views. After that, the public setters write straight to the child
 * views. Clicks on the row or on the association icon are forwarded to the listener interfaces
 * with this layout as the argument.
 */
package com.welsara.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.common.Type;
import com.welsara.common.util.TextUtil;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

public class CalendarItemSectionLayout extends LinearLayout {

	/**
	 * Child views are found by id in calendar_item_section_layout and set by ViewUtils.inject at
	 * the end of the constructor, so they are null until that call has run.
	 */
	@ViewInject(R.id.calendar_item_icon)
	private ImageView mIconImageView;
	@ViewInject(R.id.tv_item_title)
	protected TextView mTitleTv;

	@ViewInject(R.id.calendar_item_text)
	private TextView mTextView;
	@ViewInject(R.id.calendar_item_detail_assoc)
	private ImageView mAssocImageView;
	@ViewInject(R.id.calendar_item_indicator)
	private ImageView mIndicatorImageView;
	@ViewInject(R.id.calendar_item_bottom_line)
	private View mBottomLine;

	/**
	 * Values read from the XML attributes are kept here until onFinishInflate pushes them into the
	 * child views; the public setters change the views directly and never update these fields.
	 */
	private Drawable mIcon;
	private String mTitleStr;
	private String mText;
	private String mTextHint;
	private Drawable mAssocDrawable;
	private Drawable mIndicatorDrawable;
	private ISectionAssocListener mSectionAssocListener;
	private ISectionItemListener mSectionItemListener;
	/**
	 * When the attribute is absent this is true, because getBoolean is given true as its default.
	 */
	private boolean mBottomLineVisiable;

	public CalendarItemSectionLayout(Context context) {
		this(context, null);
	}

	public CalendarItemSectionLayout(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	/**
	 * Attributes are read before inflation so the fields are ready by the time onFinishInflate
	 * runs; the TypedArray is recycled as soon as it has been read.
	 */
	public CalendarItemSectionLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.calendar_item_section);
		if (ta != null) {
			this.mTitleStr = ta.getString(R.styleable.calendar_item_section_cisItemTitle);
			this.mText = ta.getString(R.styleable.calendar_item_section_cisText);
			this.mTextHint = ta.getString(R.styleable.calendar_item_section_cisTextHint);
			this.mIcon = ta.getDrawable(R.styleable.calendar_item_section_cisItemIcon);
			this.mAssocDrawable = ta.getDrawable(R.styleable.calendar_item_section_cisAssocDrawable);
			this.mIndicatorDrawable = ta.getDrawable(R.styleable.calendar_item_section_cisIndicatorDrawable);
			this.mBottomLineVisiable = ta.getBoolean(R.styleable.calendar_item_section_cisBottomLineVisible, true);
			ta.recycle();
		}

		// If no indicator drawable is given in XML, ic_collapse_indicator is used, so the
		// indicator image always receives a drawable.
		if (mIndicatorDrawable == null) {
			mIndicatorDrawable = getResources().getDrawable(R.drawable.ic_collapse_indicator);
		}
		// The background is set to opaque white.
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
		setOrientation(VERTICAL);
		// Inflating with this as the root attaches the children directly under this layout; inject
		// must follow it, or the ids would not resolve.
		View.inflate(getContext(), R.layout.calendar_item_section_layout, this);
		ViewUtils.inject(this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// The title view is removed from the layout whenever TextUtil.isEmpty reports the title as
		// empty, so an unset title takes up no space.
		if (TextUtil.isEmpty(mTitleStr)) {
			mTitleTv.setVisibility(View.GONE);
		} else {
			mTitleTv.setVisibility(View.VISIBLE);
			mTitleTv.setText(mTitleStr);
		}

		if (mIcon != null) {
			mIconImageView.setImageDrawable(mIcon);
			mIconImageView.setVisibility(View.VISIBLE);
		} else {
			mIconImageView.setImageDrawable(null);
			mIconImageView.setVisibility(View.GONE);
		}

		// The hint and text can be null when the attributes were not set; TextView shows null as
		// empty text.
		mTextView.setHint(mTextHint);
		mTextView.setText(mText);
		mAssocImageView.setImageDrawable(mAssocDrawable);
		mIndicatorImageView.setImageDrawable(mIndicatorDrawable);

		mBottomLine.setVisibility(mBottomLineVisiable ? VISIBLE : GONE);
	}

	/**
	 * ViewUtils.inject binds this handler to the row layout; it passes this section rather than
	 * the clicked child, so one listener can tell rows apart. Nothing happens when no listener is
	 * set.
	 */
	@OnClick(R.id.calendar_item_detail_layout)
	private void onSectionItem(View v) {
		if (null != mSectionItemListener) {
			mSectionItemListener.onItemClick(CalendarItemSectionLayout.this);
		}

	}

	@OnClick(R.id.calendar_item_detail_assoc)
	private void assocClick(View v) {
		if (null != mSectionAssocListener) {
			mSectionAssocListener.onAssocClick(CalendarItemSectionLayout.this);
		}
	}

	/**
	 * Only the image view changes here; mIndicatorDrawable keeps its old value.
	 */
	public void setIndicatorDrawable(Drawable indicatorDrawable) {
		this.mIndicatorImageView.setImageDrawable(indicatorDrawable);
	}

	public CalendarItemSectionLayout setText(String text) {
		this.mTextView.setText(text);
		return this;
	}

	/**
	 * A String argument picks the String overload, so only other CharSequence types, such as
	 * spanned text, get LinkMovementMethod for clickable links. The view is enabled only when the
	 * text is non-empty: for example, null or "" disables it.
	 */
	public CalendarItemSectionLayout setText(CharSequence text) {
		this.mTextView.setText(text);
		this.mTextView.setMovementMethod(LinkMovementMethod.getInstance());
		this.mTextView.setFocusable(false);
		this.mTextView.setClickable(false);
		this.mTextView.setLongClickable(false);
		if (text == null || TextUtil.isEmpty(text.toString())) {
			mTextView.setEnabled(false);
		} else {
			this.mTextView.setEnabled(true);
		}
		return this;
	}

	public CalendarItemSectionLayout setHint(int hint) {
		this.mTextView.setHint(hint);
		return this;
	}

	public CalendarItemSectionLayout setHint(String hint) {
		this.mTextView.setHint(hint);
		return this;
	}

	/**
	 * The text is trimmed before it is returned: "  note " comes back as "note".
	 */
	public String getText() {
		return mTextView.getText().toString().trim();
	}

	public CalendarItemSectionLayout setIcon(int iconRes) {
		return this;
	}

	/**
	 * Only Type.CUSTOMER shows the customer association icon; any other value hides the icon.
	 */
	public CalendarItemSectionLayout setAssocIcon(int assocType) {
		mAssocImageView.setVisibility(View.VISIBLE);
		if (assocType == Type.CUSTOMER) {
			mAssocImageView.setImageDrawable(getResources().getDrawable(R.drawable.calendar_item_detail_assoc_customer));
		} else {
			mAssocImageView.setVisibility(View.GONE);
		}
		return this;
	}

	public void setItemClickListener(ISectionItemListener listener) {
		mSectionItemListener = listener;
	}

	public void setAssocListener(ISectionAssocListener listener) {
		mSectionAssocListener = listener;
	}

	public interface ISectionAssocListener {
		void onAssocClick(View view);
	}

	public interface ISectionItemListener {
		void onItemClick(View view);
	}

}
