/*
 * Draws one calendar day cell: a date number, a lunar text, a flag marker and a selection marker,
 * all inflated from a layout. Callers fill the texts with setTextView or setDays. They drive the
 * look through setStates, which stores four flags and calls setState only when one of them
 * changes. setState turns the flags into marker visibility, the today background and the text
 * colors. toWhiteStyle swaps the resource ids that setState reads, so call it before setting the
 * states that should use the white look.
 */
package com.welsara.modules.calendar.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrofen.baoyi.R;

public class DayView extends LinearLayout {

        private static final int[] STATE_SELECTED = {R.attr.state_selected};

        private static final int[] STATE_FLAGGING = {R.attr.state_flagging};

        private static final int[] STATE_TODAY = {R.attr.state_today};

        private static final int[] STATE_INPERIOD = {R.attr.state_inperiod};


    private boolean mSelected;

    private boolean mToday;

    private boolean mFlagging;

    private boolean mInPeriod;

    /**
     * Both text colors are color resource ids, resolved through getResources().getColor each time
     * they are applied; today cells use textColorClicked and all other cells use textColorNormal.
     */
    int textColorNormal=R.color.text_color_light;
    int textColorClicked=com.welsara.base.R.color.white;

    View mRootLayout;
    LinearLayout ll_day;
    TextView text_value;
    TextView text_lunar;
    View flagView;
    View selectStateView;

    public DayView(Context context) {
        this(context, null);
    }

    public DayView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // With this view as root, inflate attaches the layout and returns this view, so
        // view.findViewById and plain findViewById below search the same tree.
        View view = inflate(getContext(), R.layout.calendar_view_day_layout, this);
        mRootLayout = view.findViewById(R.id.layout_root);
        ll_day = (LinearLayout) view.findViewById(R.id.ll_day);
        text_value = (TextView) view.findViewById(R.id.text_value);
        text_lunar = (TextView) view.findViewById(R.id.text_lunar);
        flagView = findViewById(R.id.view_flag);
        selectStateView = findViewById(R.id.view_select_state);
        // Hidden until setState sees a selected day; INVISIBLE keeps the marker's space in the
        // layout, so showing it later does not resize the cell.
        selectStateView.setVisibility(INVISIBLE);
        // Default today background and flag drawable; toWhiteStyle swaps both for white variants.
        tvBgResId=R.drawable.calendar_day_bg_state_t;
        flagBgResId=R.drawable.bg_calendar_tag;
        flagView.setBackgroundResource(flagBgResId);
    }
    /**
     * The change check reads the old fields before they are overwritten. On a new view all four
     * fields are false, so setStates(false, false, false, false) skips setState. setStates(true,
     * false, true, false) differs on selected and runs it: the selection marker shows, the flag
     * hides, and the today background and clicked text color are applied.
     */
    public void setStates(boolean selected, boolean flagging, boolean today, boolean inPeriod) {

        boolean stateChanged = (mSelected != selected || mFlagging != flagging || mToday != today || mInPeriod != inPeriod);

        mSelected = selected;
        mFlagging = flagging;
        mToday = today;
        mInPeriod = inPeriod;

        if (stateChanged) {
            setState();
        }
    }
    int  tvBgResId;
    int flagBgResId;
    /**
     * Text colors and the flag background change at once. The today background is applied only by
     * setState, which setStates calls only when a flag changes, so a cell already marked today
     * keeps its old background until then.
     */
    @SuppressLint("ResourceAsColor")
    public void toWhiteStyle() {
        tvBgResId=R.drawable.calendar_day_bg_state_white;
        textColorNormal=com.welsara.base.R.color.white;
        flagBgResId=R.drawable.bg_calendar_tag_white;
        flagView.setBackgroundResource(flagBgResId);
        text_value.setTextColor(getResources().getColor(textColorNormal));
        text_lunar.setTextColor(getResources().getColor(textColorNormal));
        selectStateView.setBackgroundColor(Color.WHITE);
    }

    public void setTextView(String text) {
        text_value.setText(text);

    }
    public void setTextView(SpannableString ss) {
        text_value.setText(ss);

    }
    /**
     * 设置农历和日期
     *
     * @param str
     * 0:日期   1:农历
     */
    public void setDays(String[] str) {
        // str needs at least two entries; with a one-entry array the date text is set and then
        // str[1] throws ArrayIndexOutOfBoundsException before the lunar text changes.
        text_value.setText(str[0]);
        text_lunar.setText(str[1]);
    }

    public void setDays(String[] str, int iClicked) {
        setDays(str);
    }

    protected void setState() {
        if (mSelected) {
            selectStateView.setVisibility(VISIBLE);
        } else {
            selectStateView.setVisibility(INVISIBLE);
        }
        if (mFlagging) {
            flagView.setVisibility(VISIBLE);
        } else {
            flagView.setVisibility(INVISIBLE);
        }
        // The two branches are exclusive. Today uses the tvBgResId drawable and the clicked color
        // for both texts. Otherwise the background is removed and the normal color is restored, so
        // a day that stops being today reverts fully.
        if (mToday) {
            ll_day.setBackgroundResource(tvBgResId);
            text_value.setTextColor(getResources().getColor(textColorClicked));
            text_lunar.setTextColor(getResources().getColor(textColorClicked));
        } else {
            ll_day.setBackground(null);
            text_value.setTextColor(getResources().getColor(textColorNormal));
            text_lunar.setTextColor(getResources().getColor(textColorNormal));
        }
    }
}
