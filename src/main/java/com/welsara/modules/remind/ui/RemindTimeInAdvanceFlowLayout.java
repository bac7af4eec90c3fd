/*
 * Lays out single-choice chips in a flow, one per RemindInadvance; each chip is a CheckedTextView
 * wrapped in a FrameLayout and tagged with its option. A tap unchecks every chip and then checks
 * the tapped one, so after any tap exactly one chip is checked. The tap then passes the chip's tag
 * to the callback. getCurrentRemind and resetCheckedFalse both reach the chips by looking up each
 * listed option through findViewWithTag, so each tag must stay equal to its option.
 */
package com.welsara.modules.remind.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;

import com.welsara.base.util.ScreenUtil;
import com.welsara.base.widget.FlowLayout;
import com.welsara.modules.remind.data.model.RemindInadvance;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;

public class RemindTimeInAdvanceFlowLayout extends FlowLayout {

    private List<RemindInadvance> mRemindList = new ArrayList<>();

    private RemindCheckedCallback mRemindCheckedCallback;

    public RemindTimeInAdvanceFlowLayout(Context context, AttributeSet attrs) {
        this(context,attrs, -1);
    }

    public RemindTimeInAdvanceFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs, defStyle);
    }

    /**
     * Chips are appended without removing existing views, and the list is replaced. A second call
     * therefore adds another set, and only the newest list is used for lookups. Every option whose
     * code equals selectedRemindCode starts checked; if none matches, none is checked.
     */
    public void addRemindList(List<RemindInadvance> remindList, int selectedRemindCode) {

        mRemindList = remindList;
        for( RemindInadvance item: mRemindList){
            addView(item, item.code == selectedRemindCode);
        }

    }
    private void addView(final RemindInadvance remindInadvance, boolean isSelected){
        FrameLayout frameLayout = new FrameLayout(getContext());

        final CheckedTextView checkedTextView = new CheckedTextView(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The width is set to a fixed 100 dp, overriding WRAP_CONTENT, so chips line up evenly
        // while the height still wraps the text.
        layoutParams.width = ScreenUtil.dip2px(getContext(), 100);
        int margrin = ScreenUtil.dip2px(getContext(),5);
        layoutParams.setMargins(margrin, margrin, margrin, margrin);
        layoutParams.gravity = Gravity.CENTER;
        checkedTextView.setGravity(Gravity.CENTER);
        checkedTextView.setLayoutParams(layoutParams);
        checkedTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.deal_tag_selector));
        checkedTextView.setSingleLine(true);
        checkedTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        checkedTextView.setTextColor(getResources().getColorStateList(R.color.deal_tag_text_selector));
        int padding = ScreenUtil.dip2px(getContext(), 6);
        checkedTextView.setPadding(padding, padding, padding, padding);
        checkedTextView.setText(remindInadvance.label);
        checkedTextView.setChecked(isSelected);
        checkedTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetCheckedFalse();
                // resetCheckedFalse has just unchecked this chip, so the toggle always leaves it
                // checked, and tapping the current choice keeps it selected.
                checkedTextView.setChecked(! checkedTextView.isChecked());
                if (mRemindCheckedCallback != null){
                    mRemindCheckedCallback.onInadvanceChecked((RemindInadvance) checkedTextView.getTag());
                }
            }
        });
        // The tag is set before any click can happen; it is what the click handler reports and
        // what getTagView searches for.
        checkedTextView.setTag(remindInadvance);
        frameLayout.addView(checkedTextView);
        addView(frameLayout);
    }

    private void resetCheckedFalse() {
        for (RemindInadvance item: mRemindList){
            CheckedTextView view = getTagView(item);
            if(view != null) {
                view.setChecked(false);
            }
        }
    }

    /**
     * findViewWithTag compares tags with equals and returns the first match in a depth-first
     * search, or null when no chip carries this option.
     */
    public CheckedTextView getTagView(RemindInadvance remindInadvance) {
        return (CheckedTextView) findViewWithTag(remindInadvance);
    }


    /**
     * 已选中的Remind
     * @return
     */
    public RemindInadvance getCurrentRemind() {

        // Returns the first checked option in list order, and null when the list is empty or no
        // chip is checked.
        for (RemindInadvance item: mRemindList){
            CheckedTextView view = getTagView(item);
            if(view != null && view.isChecked()) {
                return item;
            }
        }
        return null;
    }

    /**
     * 提醒选中的回调函数
     * @param remindCheckedCallback
     */
    public void setRemindCheckedCallback(RemindCheckedCallback remindCheckedCallback) {
        mRemindCheckedCallback = remindCheckedCallback;
    }

    /**
     * 选择指定提醒的回调函数
     */
    public interface RemindCheckedCallback {
        void onInadvanceChecked( RemindInadvance remindInadvance);
    }
}
