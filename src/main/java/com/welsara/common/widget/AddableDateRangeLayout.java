/*
 * Shows a start date and an end date as tappable labels next to an add/delete icon, and keeps each
 * chosen date in its own Calendar. Tapping a label sets mType to that side and opens a date picker
 * seeded from that side's Calendar. The picker's set callback and its clear button both read mType
 * to decide which Calendar and label to change, and dismissing the picker resets it. Callers read
 * the dates as epoch milliseconds, with 0 meaning no date, and can preload them through the
 * setters. The icon only forwards taps to a PeriodTimeCallback.
 */
package com.welsara.common.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.common.ui.dialog.MyDatePickerDialog;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 添加教育经历区间layout
 */
public final class AddableDateRangeLayout extends LinearLayout implements DatePickerDialog.OnDateSetListener {


    @ViewInject(R.id.add_education_experience)
    private ImageView mAdd;

    @ViewInject(R.id.education_start_time)
    private TextView mStartTime;

    @ViewInject(R.id.education_end_time)
    private TextView mEndTime;


    private PeriodTimeCallback mCallback;

    /**
     * Tells the dialog callbacks which side they edit; RESET means neither side, so onDateSet and
     * the clear button then change nothing.
     */
    private DatePickerType mType = DatePickerType.RESET;

    /**
     * Null until a date is loaded or the matching picker is opened; getStartDate and getEndDate
     * report null as 0.
     */
    private Calendar mStartCalendar;
    private Calendar mEndCalendar;

    private DatePickerDialog mDataPickerDialog;

    private String DETE_FORMAT = "yyyy-MM-dd";

    public AddableDateRangeLayout(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the row takes the full width and the
        // height of its content.
        LayoutParams params = new LayoutParams(-1, -2);
        setLayoutParams(params);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_edit_line));
        // Inflating with this as parent attaches the layout's children here; inject then fills the
        // @ViewInject fields, so mAdd and the labels are null before this line.
        View view = View.inflate(context, R.layout.view_start_end_date, this);
        ViewUtils.inject(view);
    }

    public AddableDateRangeLayout(Context context, boolean isHideImage) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(-1, -2);
        setLayoutParams(params);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_edit_line));
        View view = View.inflate(context, R.layout.view_start_end_date, this);
        ViewUtils.inject(view);

        // true shows the add selector and false the delete selector; the one-argument constructor
        // keeps whatever image the inflated layout sets.
        mAdd.setImageResource(isHideImage ? R.drawable.edit_add_selector : R.drawable.edit_delete_selector);
    }


    public void setCallbackListener(AddableDateRangeLayout.PeriodTimeCallback mCallback) {
        this.mCallback = mCallback;
    }

    /**
     * Only notifies the callback, and nothing happens if no callback was set.
     */
    @OnClick(R.id.add_education_experience)
    private void addEducation(View view) {
        if (mCallback != null) {
            mCallback.callback();
        }
    }

    @OnClick(R.id.education_start_time)
    private void startDate(View view) {
        mType = DatePickerType.PERIOD_START_DATE;
        showDatePickerDialog();
    }

    @OnClick(R.id.education_end_time)
    private void endDate(View view) {
        mType = DatePickerType.PERIOD_END_DATE;
        showDatePickerDialog();
    }


    /**
     * Must run after mType is set, because getCalendar picks the side from it; the dialog opens on
     * that side's current date, or today for a side with no date yet.
     */
    private void showDatePickerDialog() {
        Calendar calendar = getCalendar();
        mDataPickerDialog = new MyDatePickerDialog(getContext(), this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE));

        // Clears only the side being edited: it puts back that label's literal text and nulls its
        // Calendar, so the matching getter returns 0 again.
        mDataPickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE,
                getContext().getString(R.string.task_clear_calender),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mType == DatePickerType.PERIOD_START_DATE) {
                            mStartTime.setText("\u8bf7\u6dfb\u52a0\u5f00\u59cb\u65f6\u95f4");
                            mStartCalendar = null;
                        } else if (mType == DatePickerType.PERIOD_END_DATE) {
                            mEndTime.setText("\u8bf7\u6dfb\u52a0\u7ed3\u675f\u65f6\u95f4");
                            mEndCalendar = null;
                        }
                    }
                });
        // With mType reset here, a set or clear callback that arrives after the dialog closes
        // writes to neither side.
        mDataPickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mType = DatePickerType.RESET;
                mDataPickerDialog = null;
            }
        });
        mDataPickerDialog.show();
    }

    /**
     * Creates the side's Calendar at the current time when it is missing, which lets onDateSet
     * call set on it without a null check. As a result, opening a picker makes that getter nonzero
     * even if no date is then picked.
     */
    private Calendar getCalendar() {
        if (mType == DatePickerType.PERIOD_START_DATE) {
            if (mStartCalendar == null) {
                mStartCalendar = Calendar.getInstance();
            }
            return mStartCalendar;
        } else if (mType == DatePickerType.PERIOD_END_DATE) {
            if (mEndCalendar == null) {
                mEndCalendar = Calendar.getInstance();
            }
            return mEndCalendar;
        }
        return Calendar.getInstance();
    }

    /**
     * 0 means no start date, and setPeriodStartTime ignores 0, so this value round-trips through
     * the setter.
     */
    public long getStartDate() {
        return mStartCalendar != null ? mStartCalendar.getTimeInMillis() : 0;
    }

    public long getEndDate() {
        return mEndCalendar != null ? mEndCalendar.getTimeInMillis() : 0;
    }

    private String formatDate(Date date) {
        return new SimpleDateFormat(DETE_FORMAT, Locale.getDefault()).format(date).toString();
    }

    /**
     * A 0 argument leaves the current date and label unchanged rather than clearing them.
     */
    public void setPeriodStartTime(long startTime) {
        if (startTime != 0) {
            mStartCalendar = Calendar.getInstance();
            mStartCalendar.setTimeInMillis(startTime);
            mStartTime.setText(formatDate(mStartCalendar.getTime()));
        }
    }

    public void setPeriodEndTime(long endTime) {
        if (endTime != 0) {
            mEndCalendar = Calendar.getInstance();
            mEndCalendar.setTimeInMillis(endTime);
            mEndTime.setText(formatDate(mEndCalendar.getTime()));
        }
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        if (mType == DatePickerType.PERIOD_START_DATE) {
            mStartCalendar.set(year, month, day);
            mStartTime.setText(formatDate(mStartCalendar.getTime()));
        } else if (mType == DatePickerType.PERIOD_END_DATE) {
            mEndCalendar.set(year, month, day);
            mEndTime.setText(formatDate(mEndCalendar.getTime()));
        }
    }


    public enum DatePickerType {
        RESET,
        PERIOD_START_DATE,
        PERIOD_END_DATE
    }


    public interface PeriodTimeCallback {
        void callback();
    }

}
