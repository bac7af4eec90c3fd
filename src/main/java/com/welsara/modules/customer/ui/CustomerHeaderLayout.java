/*
 * Header bar for customer lists with a title, an optional count and right-hand text. The
 * constructor reads an optional title and left drawable from XML attributes, inflates its layout
 * into itself and injects the three TextViews. onFinishInflate then applies the title and drawable
 * and caps the title width so the right side keeps its room. The setters change the texts
 * afterwards.
 */
package com.welsara.modules.customer.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.base.util.ScreenUtil;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.cyrofen.baoyi.R;

/**
 * 客户列表头
 */
public class CustomerHeaderLayout extends LinearLayout {

    @ViewInject(R.id.header_title)
    private TextView mTitleTextView;
    @ViewInject(R.id.header_count)
    private TextView mCountTextView;
    @ViewInject(R.id.header_rigth_title)
    private TextView mRightTitleText;
    private String mTitle;
    private Drawable mDrawableLeft;

    public CustomerHeaderLayout(Context context) {
        this(context, null);
    }

    public CustomerHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CustomerHeaderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The title and left drawable are read from the customer_header styleable; the array is
        // recycled once they are read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.customer_header);
        if (typedArray != null) {
            mTitle = typedArray.getString(R.styleable.customer_header_ch_title);
            mDrawableLeft = typedArray.getDrawable(R.styleable.customer_header_ch_drawableLeft);
            typedArray.recycle();
        }
        setOrientation(VERTICAL);
        // Fixed height of 50dp converted to pixels, full width.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(getContext(), 50)));
        setGravity(Gravity.CENTER_VERTICAL);
        View headerView = View.inflate(getContext(), R.layout.customer_header_layout, this);
        // Injection fills the @ViewInject fields; it must run before onFinishInflate or any setter
        // touches them.
        ViewUtils.inject(headerView);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (!TextUtils.isEmpty(mTitle)) {
            mTitleTextView.setText(mTitle);
        }
        int width = 0;
        if (mDrawableLeft != null) {
            width = mDrawableLeft.getIntrinsicWidth();
            mTitleTextView.setCompoundDrawablesWithIntrinsicBounds(mDrawableLeft, null, null, null);
        }
        int drawablePadding = mTitleTextView.getCompoundDrawablePadding();
        // Example: a 1080px-wide screen at density 3 reserves 240px for 80dp; with a 48px drawable
        // and 10px padding the title's maximum width is 782px.
        mTitleTextView.setMaxWidth(ScreenUtil.getCurrentScreenWidth(getContext()) - ScreenUtil.dip2px(getContext(), 80) - width - drawablePadding);
    }

    public void setTitle(int resId) {
        mTitleTextView.setText(resId);
    }

    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    public void setRightText(String rightText) {
        mRightTitleText.setText(rightText);
    }

    public void setCount(String count) {
        mCountTextView.setText(count);
        // A null or empty count hides the count view, and any other value shows it.
        mCountTextView.setVisibility(TextUtils.isEmpty(count) ? GONE : VISIBLE);
    }

    public void setTitleIcon(int resId) {
        mTitleTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(resId), null, null, null);
    }
}
