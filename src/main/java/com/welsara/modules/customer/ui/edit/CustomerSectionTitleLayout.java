/*
 * Draws a collapsible section header for the customer edit screen: a title row with an arrow and
 * an optional bottom line. Its XML attributes set the title, the starting expanded state, whether
 * the line shows and whether the header toggles at all. The owner registers the section's content
 * view and a listener through setContentLayout. Each tap on the title then flips the expanded
 * state, shows or hides that view, swaps the arrow and reports the new state.
 */
package com.welsara.modules.customer.ui.edit;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.cyrofen.baoyi.R;

public class CustomerSectionTitleLayout extends LinearLayout {

    /**
     * ViewUtils.inject fills these from the layout inflated in the constructor, so they stay null
     * until that call.
     */
    @ViewInject(R.id.contact_info_title)
    private TextView mTitle;

    @ViewInject(R.id.contact_title_bottom_line)
    private View mBottomLine;

    private View mContentView;
    private SectionToggleListener mToggleListener;

    private String mTitleText;
    private boolean mIsExpand;
    private boolean mBottomLineVisiable;

    /**
     * Read from the ce_showBg attribute, which defaults to true. When false, the title gets no
     * arrow and no click handler.
     */
    private boolean mToggle;

    public CustomerSectionTitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CustomerSectionTitleLayout(Context context) {
        this(context, null, -1);
    }

    public CustomerSectionTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes missing from the XML, or a null attrs from the one-argument constructor, fall
        // back to the defaults given here: collapsed, line hidden and toggling enabled.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ContactEdit);
        if (array != null) {
            mTitleText = array.getString(R.styleable.ContactEdit_ce_labelText);
            mIsExpand = array.getBoolean(R.styleable.ContactEdit_ce_expand, false);
            mBottomLineVisiable = array.getBoolean(R.styleable.ContactEdit_ce_bottomLineVisible, false);
            mToggle = array.getBoolean(R.styleable.ContactEdit_ce_showBg, true);
            array.recycle();
        }
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundColor(getResources().getColor(com.welsara.base.R.color.white));

        View view = View.inflate(getContext(), R.layout.customer_section_title_layout, this);
        ViewUtils.inject(view);
    }

    /**
     * Android calls this only after inflation from XML, so a header built in code never gets its
     * title, arrow, line or click handler applied.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mTitle.setText(mTitleText);
        mTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(mIsExpand ? R.drawable.ic_expand_arrow : R.drawable.ic_collapse_arrow), null);
        mBottomLine.setVisibility(mBottomLineVisiable ? View.VISIBLE : View.GONE);

        if (mToggle) {
            mTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(mIsExpand ? R.drawable.ic_expand_arrow : R.drawable.ic_collapse_arrow), null);
            mTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle();
                }
            });
        } else {
            mTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * The content view's visibility is left as it is here; it first changes on the next toggle.
     */
    public void setContentLayout(View contentView, SectionToggleListener toggleListener) {
        mContentView = contentView;
        mToggleListener = toggleListener;
    }

    /**
     * Works with no content view or listener registered; in that case only the arrow changes.
     */
    public void toggle() {
        mIsExpand = !mIsExpand;
        if (mContentView != null) {
            mContentView.setVisibility(mIsExpand ? View.VISIBLE : View.GONE);
        }
        mTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
                .getDrawable(mIsExpand ? R.drawable.ic_expand_arrow : R.drawable.ic_collapse_arrow), null);
        if (mToggleListener != null) {
            mToggleListener.onPartitionToggle(mIsExpand, this);
        }
    }

    public interface SectionToggleListener {
        void onPartitionToggle(boolean isExpand, View view);
    }
}
