/*
 * Builds a bottom-anchored date and time picker dialog that can also show a row of
 * advance-reminder options, and reports the chosen moment and option to a listener. The
 * constructor inflates the content and footer views and forces 24-hour time. It narrows the inner
 * NumberPickers of both pickers and fills the option row only when the DateTimeType carries a
 * RemindInadvance array. The setDate and setTime overloads all funnel into two primitive setters,
 * and the date one also attaches the listener that keeps the weekday label in step. Confirm
 * dismisses and passes a Calendar read from both pickers plus the checked option; cancel dismisses
 * and calls onCancel.
 */
package com.welsara.modules.remind.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.welsara.base.ui.common.CustomDatePicker;
import com.welsara.base.util.ScreenUtil;
import com.welsara.common.util.TimeUtil;
import com.welsara.modules.remind.data.model.RemindInadvance;
import com.welsara.thirdlibs.dialogplus.DialogPlus;
import com.welsara.thirdlibs.dialogplus.ViewHolder;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class RemindDateTimePickerDialog {

    private Context mContext;

    private TextView mTitleTextView;
    private TextView mWeekTextView;

    private CustomDatePicker mDatePicker;
    private TimePicker mTimePicker;
    private RemindTimeInAdvanceFlowLayout mRemindFlowLayout;

    private TextView mNegativeBtn;
    private TextView mPositiveBtn;

    private DialogPlus mDialogPlus;

    private DateTimeSetListener mTimeSetListener;


    /**
     * Refreshes the weekday label as the user scrolls the date picker; the month arrives 0-based,
     * the same as Calendar expects, so it is passed through unchanged.
     */
    private DatePicker.OnDateChangedListener mDateChangedListener = (datePicker, year, month, day) -> {
        displayWeekString(year, month, day);
    };

    public RemindDateTimePickerDialog(Context context) {
        this(context, null);
    }

    public RemindDateTimePickerDialog(Context context, DateTimeType type) {
        this(context, type, 0);
    }

    /**
     * selectedCode pre-checks every option whose code equals it. The two-argument constructor
     * passes 0, and the one-argument constructor also passes a null type, which keeps the layout's
     * own title and hides the option row.
     */
    public RemindDateTimePickerDialog(Context context, DateTimeType type, int selectedCode) {
        mContext = context;

        View dialogContentView = View.inflate(context, R.layout.remind_date_time_picker_dialog, null);


        mTitleTextView = (TextView) dialogContentView.findViewById(R.id.date_time_picker_title);
        mWeekTextView = (TextView) dialogContentView.findViewById(R.id.date_time_weeek);

        mDatePicker = (CustomDatePicker) dialogContentView.findViewById(R.id.date_picker);
        mTimePicker = (TimePicker) dialogContentView.findViewById(R.id.time_picker);
        mRemindFlowLayout = (RemindTimeInAdvanceFlowLayout) dialogContentView.findViewById(R.id.remind_flowLayout);



        mTimePicker.setIs24HourView(true);

        // The pickers are not set here, so the label starts at today's weekday until a setDate
        // overload runs.
        Calendar c = Calendar.getInstance();
        displayWeekString(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DATE));

        // Both pickers are FrameLayouts, so their nested NumberPickers can be found and resized to
        // fit the screen width.
        adjustNumerPicker(context, mDatePicker);
        adjustNumerPicker(context, mTimePicker);

        if (type != null) {
            mTitleTextView.setText(type.title);
            if (type.remindInadvance != null) {
                mRemindFlowLayout.addRemindList(Arrays.asList(type.remindInadvance), selectedCode);
            }
        }
        // With no option array the row is hidden and its list stays empty, so getCurrentRemind
        // returns null on confirm.
        mRemindFlowLayout.setVisibility((type == null || type.remindInadvance == null) ? View.GONE : View.VISIBLE);

        View footerView = View.inflate(context, R.layout.remind_date_time_picker_footer_view, null );

        mNegativeBtn = (TextView) footerView.findViewById(R.id.dialog_negative);
        mPositiveBtn = (TextView) footerView.findViewById(R.id.dialog_positive);


        mDialogPlus = new DialogPlus.Builder(context).setContentHolder(new ViewHolder(dialogContentView)).setFooter(footerView)
                .setGravity(DialogPlus.Gravity.BOTTOM).setCancelable(true).create();

        // Dismissal happens before the callback, so the dialog is already closing when the
        // listener runs.
        mNegativeBtn.setOnClickListener(view -> {
            dismiss();
            if (mTimeSetListener != null){
                mTimeSetListener.onCancel();
            }
        });

        // The option passed to the listener is null if no chip is checked.
        mPositiveBtn.setOnClickListener(view -> {
            dismiss();
            if (mTimeSetListener != null){
                mTimeSetListener.onDateTimeSetChange(getDateTimeCal(), mRemindFlowLayout.getCurrentRemind());
            }
        });

    }

    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    @SuppressWarnings("deprecation")
    private Calendar getDateTimeCal() {

        // Seconds are zeroed but milliseconds keep the value from getInstance, so two confirms on
        // the same picked minute can give different getTimeInMillis results.
        Calendar c = Calendar.getInstance(Locale.getDefault());
        c.set(mDatePicker.getYear(), mDatePicker.getMonth(),
                mDatePicker.getDayOfMonth(), mTimePicker.getCurrentHour(),
                mTimePicker.getCurrentMinute(), 0);
        return c;
    }

    public void setDateTime(Calendar c) {
        setDate(c);
        setTime(c);
    }

    public void setDate(Calendar c) {
        setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DATE));

    }

    public void setDate(DateTime dateTime){
        // Joda months run 1-12 and the picker expects 0-11, so March (3) becomes 2.
        setDate(dateTime.getYear(), dateTime.getMonthOfYear() - 1, dateTime.getDayOfMonth());
    }

    /**
     * month 范围 : 0-11
     */
    public void setDate(int year, int month, int day) {
        // init both sets the value and installs mDateChangedListener; until some setDate overload
        // has run, the weekday label does not follow the user's scrolling.
        mDatePicker.init(year, month, day, mDateChangedListener);
    }

    /**
     * The time-of-day fields keep the current clock, which does not affect DAY_OF_WEEK. The month
     * is 0-based, so passing 1 means February, and out-of-range days roll over leniently into the
     * next month.
     */
    public void displayWeekString(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day);
        // Calendar numbers the days 1-7 starting with Sunday, and that value is what TimeUtil
        // receives.
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        mWeekTextView.setText(TimeUtil.getWeekString(mContext, dayOfWeek));
    }

    public void setTime(Calendar c) {
        setTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    public void setTime(DateTime dateTime) {
        setTime(dateTime.getHourOfDay(), dateTime.getMinuteOfHour());
    }

    @SuppressWarnings("deprecation")
    public void setTime(int hourOfDay, int minute) {
        // The hour is 0-23 whatever the display mode; the constructor already set 24-hour view.
        mTimePicker.setCurrentHour(hourOfDay);
        mTimePicker.setCurrentMinute(minute);
    }
    /**
     * 显示dialog库
     */
    public void show() {
        mDialogPlus.show();
    }

    /**
     * 隐藏dialog库
     */
    public void dismiss() {
        mDialogPlus.dismiss();
    }

    /**
     * 通过设置 LayoutParams 的宽度来控制 numberpicker 的长度
     *
     * @param context
     * @param parent
     */
    private void adjustNumerPicker(Context context, FrameLayout parent) {
        // Each NumberPicker that findNumberPicker returns gets the same computed width.
        List<NumberPicker> npList = findNumberPicker(parent);
        for (NumberPicker np : npList) {
            resizeNumberPicker(context, np);
        }
    }

    /**
     * 查找FrameLayout中的NumberPicker实例
     *
     * @param viewGroup
     * @return
     */
    private List<NumberPicker> findNumberPicker(ViewGroup viewGroup) {
        // The search is depth-first. The first child group that yields any NumberPicker supplies
        // the whole result; otherwise the direct NumberPicker children of this level are returned.
        // A null or childless group gives an empty list.
        List<NumberPicker> npList = new ArrayList<NumberPicker>();
        View child = null;
        if (null != viewGroup) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                child = viewGroup.getChildAt(i);
                if (child instanceof NumberPicker) {
                    npList.add((NumberPicker) child);
                } else if (child instanceof ViewGroup) {
                    List<NumberPicker> result = findNumberPicker((ViewGroup) child);
                    if (result.size() > 0) {
                        return result;
                    }
                }
            }
        }
        return npList;
    }

    /***
     * 调整numberpicker大小
     *
     * @param context
     * @param numberPicker
     */
    private void resizeNumberPicker(Context context, NumberPicker numberPicker) {
        // 屏幕宽度
        int screenWidth = ScreenUtil.getCurrentScreenWidth(context);

        // 每个numberPicker占去掉65dp后屏幕宽度的1/5
        int minWidth = screenWidth - ScreenUtil.dip2px(context, 65);
        // If the screen is 1080 px and 65 dp converts to 195 px, each picker gets (1080 - 195) / 5
        // = 177 px; integer division drops any remainder.
        int width = minWidth / 5;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, not dp, so their visible size varies with screen density.
        params.setMargins(6, 0, 6, 0);
        numberPicker.setLayoutParams(params);
    }

    /**
     * 不展示 时间选择器 的内容
     *
     * @param hidden 是否隐藏
     */
    public void hideTimePicker(boolean hidden) {
        // GONE rather than INVISIBLE, so the hidden picker takes no space and the dialog shrinks.
        mTimePicker.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }
    /**
     * 不展示 日期选择器 的内容
     *
     * @param hidden 是否隐藏
     */
    public void hideDatePicker(boolean hidden) {
        // The hidden picker's values are still read on confirm, so the returned date is whatever
        // it last held.
        mDatePicker.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public void setTimeSetListener(DateTimeSetListener timeSetListener) {
        mTimeSetListener = timeSetListener;
    }

    /**
     * 点击确定/取消按钮的监听接口
     *
     */
    public interface DateTimeSetListener {
        /**
         * cal is never null, while remindInadvance is null when no option is checked or the option
         * row is hidden.
         */
        void onDateTimeSetChange(Calendar cal, RemindInadvance remindInadvance);
        void onCancel();
    }

    /**
     * Each constant pairs a dialog title with an optional array of advance-reminder choices. A
     * null array hides the option row entirely.
     */
    public enum DateTimeType {
        PICK_DATE("选择日期", null),
        AGENDA_REPEAT_END_TIME("截止日期", null),
        AGENDA_START_TIME("开始时间", null),
        AGENDA_END_TIME("结束时间", null),
        REMIND_TIME("提醒时间", null),
        TASK_REMIND_TIME("到期时间", null),
        BIRTHDAY("提醒时间",RemindInadvance.BIRTHDAY),
        DEAL_EXPECTED_TIME("提醒时间", RemindInadvance.DEAL_EXPECTED_DATE),
        AGENDA("提醒时间", RemindInadvance.AGENDA);

        public String title;
        /**
         * Arrays.asList wraps this array directly, so the flow layout's list is backed by it.
         */
        public RemindInadvance[] remindInadvance;

        DateTimeType(String title, RemindInadvance[] remindInadvance) {
            this.title = title;
            this.remindInadvance = remindInadvance;
        }
    }



}
