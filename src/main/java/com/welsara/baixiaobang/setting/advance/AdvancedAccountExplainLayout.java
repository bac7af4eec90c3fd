/*
 * A LinearLayout that reads a title, summary and icon from custom XML attributes, inflates its own
 * child layout, and shows the stored values once XML inflation finishes. The constructor stores
 * the attribute values and binds the child views; onFinishInflate then copies the values into
 * them.
 */
package com.welsara.baixiaobang.setting.advance;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.cyrofen.baoyi.R;

public class AdvancedAccountExplainLayout extends LinearLayout{

    private String mTitle;
    private String mSummary;
    private Drawable mIconDrawable;

    @ViewInject(R.id.advance_type)
    private ImageView mAdvanceType;
    @ViewInject(android.R.id.title)
    private TextView mTitleTextView;
    @ViewInject(android.R.id.summary)
    private TextView mSummaryTextView;

    public AdvancedAccountExplainLayout(Context context, AttributeSet attrs) {
        // Passes -1 as defStyleAttr to the three-argument constructor.
        this(context, attrs, -1);
    }

    public AdvancedAccountExplainLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.AdvanceAccountExplain);
        // If no typed array is returned, all three values stay null and the views are later set to
        // null text and no image.
        if(typedArray != null){
            mTitle = typedArray.getString(R.styleable.AdvanceAccountExplain_aaeTitle);
            mSummary = typedArray.getString(R.styleable.AdvanceAccountExplain_aaeSummary);
            mIconDrawable = typedArray.getDrawable(R.styleable.AdvanceAccountExplain_aaeIconSrc);
            // Recycled right after the three reads; the array must not be used after this.
            typedArray.recycle();
        }

        // Inflates the child layout into this view and binds the annotated fields from it, so they
        // exist before onFinishInflate.
        ViewUtils.inject(View.inflate(getContext(),
                R.layout.advance_account_explain_layout, this));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after this view's own XML children are inflated; the injected fields were already
        // filled in the constructor.
        mAdvanceType.setImageDrawable(mIconDrawable);
        mTitleTextView.setText(mTitle);
        mSummaryTextView.setText(mSummary);
    }
}
