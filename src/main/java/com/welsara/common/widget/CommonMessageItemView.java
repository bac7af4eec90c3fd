/*
 * Shows a message row with a title, a line of hint content, a left image and a count badge. It
 * reads the same itemTitle and itemTitleIcon attributes as CommonGroupItemView, but puts the icon
 * on a separate ImageView as its background instead of beside the title. Attributes are stored in
 * the constructor and applied in onFinishInflate, which runs only for views inflated from XML.
 */
package com.welsara.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.base.util.ScreenUtil;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.cyrofen.baoyi.R;

public class CommonMessageItemView extends LinearLayout {

    @ViewInject(R.id.tv_message_title)
    private TextView mTitleTextView;
    @ViewInject(R.id.tv_message_hint_content)
    private TextView mHintContentTv;
    @ViewInject(R.id.tv_hint_dot)
    private TextView mHintTvImage;
    @ViewInject(R.id.img_message)
    private ImageView mLeftImage;

    private String mTitle;
    private Drawable mDrawableLeft;

    public CommonMessageItemView(Context context) {
        this(context, null);
    }

    public CommonMessageItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CommonMessageItemView(Context context, AttributeSet attrs, int defyleStyle) {
        super(context, attrs, defyleStyle);

        // Reuses the CommonGroupItemView styleable, so both views accept the same attribute names.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonGroupItemView);
        if (ta != null) {
            mDrawableLeft = ta.getDrawable(R.styleable.CommonGroupItemView_itemTitleIcon);

            mTitle = ta.getString(R.styleable.CommonGroupItemView_itemTitle);

            ta.recycle();
        }
        setOrientation(VERTICAL);
        View view = View.inflate(getContext(), R.layout.common_message_item_view, this);

        ViewUtils.inject(view);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();


        // An empty or missing title keeps the inflated layout's text.
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleTextView.setText(mTitle);
        }

        if (mDrawableLeft != null) {
            mDrawableLeft.setBounds(0, 0, ScreenUtil.dip2px(getContext(), 35), ScreenUtil.dip2px(getContext(), 35));
            mLeftImage.setBackground(mDrawableLeft);
        }
    }


    public void setHintContentTv(String text) {
        mHintContentTv.setText(text);
    }

    /**
     * Any count above 0 is shown as its decimal text, so 3 shows "3"; a count of 0 or below hides
     * the badge.
     */
    public void showHintImage(int count) {
        if (count > 0) {
            mHintTvImage.setText(String.valueOf(count));
            mHintTvImage.setVisibility(View.VISIBLE);
        } else {
            mHintTvImage.setVisibility(View.GONE);
        }
    }

    public void setText(String text) {
        mTitleTextView.setText(text);
    }

    public  void setText(int resId) {
        mTitleTextView.setText(resId);
    }

    /**
     * Sets the icon on the title text itself, not on mLeftImage, so an icon from XML and one set
     * here can both be visible.
     */
    public void setDrawable(int resId) {
        mTitleTextView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

}
