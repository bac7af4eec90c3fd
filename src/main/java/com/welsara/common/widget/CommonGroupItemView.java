/*
 * Shows a titled row with an optional left icon and a hint image that can be shown or hidden. The
 * title text and icon come from CommonGroupItemView attributes read in the constructor and applied
 * in onFinishInflate, so they take effect only when the view is inflated from XML. The setters
 * change them afterward.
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

public class CommonGroupItemView extends LinearLayout {

    @ViewInject(com.welsara.base.R.id.title_tv)
    private TextView mTitleTextView;
    @ViewInject(R.id.hint_img)
    private ImageView mHintImage;

    private String mTitle;
    private Drawable mDrawableLeft;

    public CommonGroupItemView(Context context) {
        this(context, null);
    }

    public CommonGroupItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CommonGroupItemView(Context context, AttributeSet attrs, int defyleStyle) {
        super(context, attrs, defyleStyle);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonGroupItemView);
        if (ta != null) {
            mDrawableLeft = ta.getDrawable(R.styleable.CommonGroupItemView_itemTitleIcon);

            mTitle = ta.getString(R.styleable.CommonGroupItemView_itemTitle);

            ta.recycle();
        }
        setOrientation(VERTICAL);
        View view = View.inflate(getContext(), R.layout.common_group_item_view, this);

        ViewUtils.inject(view);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();


        // An empty or missing title keeps whatever text the inflated layout has.
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleTextView.setText(mTitle);
        }

        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are first set
        // to a 25dp square converted to pixels.
        if (mDrawableLeft != null) {
            mDrawableLeft.setBounds(0, 0, ScreenUtil.dip2px(getContext(), 25), ScreenUtil.dip2px(getContext(), 25));
            mTitleTextView.setCompoundDrawables(mDrawableLeft, null, null, null);
        }
    }

    public void showHintImage(boolean isShow) {
        mHintImage.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setText(String text) {
        mTitleTextView.setText(text);
    }

    public  void setText(int resId) {
        mTitleTextView.setText(resId);
    }

    /**
     * Unlike the XML icon, this one is drawn at its intrinsic size, and resId 0 removes the left
     * drawable.
     */
    public void setDrawable(int resId) {
        mTitleTextView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

}
