/*
 * A horizontal two-label toggle: two equal-width TextViews sit over a switch background, and
 * clicking the whole layout flips its selected state. That state decides which label is visible
 * and which is hidden. Labels come from the selected_label and unselected_label XML attributes or
 * from the setters. A listener, if set, hears each click-driven change.
 */
package com.welsara.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.base.R;
import com.welsara.base.util.ScreenUtil;

/**
 * 点击切换的按钮
 */
public class SwitchButton extends LinearLayout {

    private TextView mSelectedLabelTv;
    private TextView mUnselectedLabelTv;
    private String mSelectedLabel;
    private String mUnselectedLabel;
    /**
     * Optional; notified only from the click handler, not from direct setSelected calls.
     */
    private SelectionChangedListener mSelectionChangedListener;

    public SwitchButton(Context context) {
        super(context);
        init(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        // Attributes are read after init because the setters write into the TextViews that init
        // creates.
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.SwitchButton, 0, 0);
        setSelectedLabel(array.getString(R.styleable.SwitchButton_selected_label));
        setUnselectedLabel(array.getString(R.styleable.SwitchButton_unselected_label));
        array.recycle();
    }

    private void init(final Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mSelectedLabelTv = new TextView(context);
        mUnselectedLabelTv = new TextView(context);
        mSelectedLabelTv.setTextColor(Color.parseColor("#ffffffff"));
        mUnselectedLabelTv.setTextColor(Color.parseColor("#ffffffff"));
        mSelectedLabelTv.setPadding(ScreenUtil.dip2px(context, 5.0F), 0,
                ScreenUtil.dip2px(context, 5.0F), 0);
        mUnselectedLabelTv.setPadding(ScreenUtil.dip2px(context, 5.0F), 0,
                ScreenUtil.dip2px(context, 5.0F), 0);

        // Width 0 with weight 1 splits the row evenly between the two labels.
        LayoutParams layoutParams = new LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        addView(mSelectedLabelTv, layoutParams);
        addView(mUnselectedLabelTv, layoutParams);
        setBackgroundResource(R.drawable.switch_button_bg);
        mSelectedLabelTv.setVisibility(View.INVISIBLE);
        mUnselectedLabelTv.setVisibility(View.INVISIBLE);
        // Shows the label matching the current selected state, which for a new view is unselected.
        invalidateLabels();

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles through the overridden setSelected, so the labels swap first and the
                // listener then receives the new state.
                setSelected(!isSelected());
                if (mSelectionChangedListener != null) {
                    mSelectionChangedListener.onSelectionChanged(isSelected());
                }
            }
        });
    }

    public void setSelectedLabel(String selectedLabel) {
        mSelectedLabel = selectedLabel;
        // A null label, as when the XML attribute is absent, leaves the TextView's previous text
        // untouched.
        if (mSelectedLabel != null) {
            mSelectedLabelTv.setText(mSelectedLabel);
        }
    }

    public void setUnselectedLabel(String unselectedLabel) {
        mUnselectedLabel = unselectedLabel;
        if (mUnselectedLabel != null) {
            mUnselectedLabelTv.setText(mUnselectedLabel);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // The super call must update the state first because invalidateLabels reads isSelected().
        super.setSelected(selected);
        invalidateLabels();
    }

    private void invalidateLabels() {
        if (isSelected()) {
            mSelectedLabelTv.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the hidden label's half of the width, so the
            // visible label stays on its own side.
            mUnselectedLabelTv.setVisibility(View.INVISIBLE);
        } else {
            mSelectedLabelTv.setVisibility(View.INVISIBLE);
            mUnselectedLabelTv.setVisibility(View.VISIBLE);
        }
    }

    public void setSelectionChangedListener(
            SelectionChangedListener selectionChangedListener) {
        mSelectionChangedListener = selectionChangedListener;
    }

    /**
     * Implemented by callers that react when a click flips the state; selected is the state after
     * the flip.
     */
    public interface SelectionChangedListener {
        public void onSelectionChanged(boolean selected);
    }
}
