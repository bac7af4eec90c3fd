/*
 * A horizontal row with two text fields for a start and an end month; tapping either one opens a
 * date picker dialog and writes the chosen value back into that field. The tapped side is stored
 * in mType before the dialog is built, and getCalendar, the date callback, the cancel button and
 * the dismiss listener all branch on it, so one tap sets the mode for the whole dialog cycle. Each
 * side keeps its own Calendar. It is created when that side's dialog opens and nulled again if the
 * dialog closes with the field still empty. getStart and getEnd turn those calendars into strings,
 * and setStart and setEnd load them from strings.
 */
package com.welsara.common.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.common.ui.dialog.MyDateClearDayPickerDialog;
import com.welsara.common.util.TimeUtil;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NewAddableDateRangeLayout extends LinearLayout {

    @ViewInject(R.id.education_start_time)
    private TextView mStartTime;

    @ViewInject(R.id.education_end_time)
    private TextView mEndTime;

    //起始时间
    private Calendar mStartCalendar;

    //结束时间
    private Calendar mEndCalendar;

    private MyDateClearDayPickerDialog mDataPickerDialog;

    /**
     * Says which field the open dialog belongs to; it is RESET while no dialog is open, and
     * callbacks that see RESET change neither side.
     */
    private DatePickerType mType = DatePickerType.RESET;

    private String DETE_FORMAT = "yyyy-MM";

    public NewAddableDateRangeLayout(Context context,int startResHint,int endResHint) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_edit_line));

        // View.inflate with this as root adds the layout to this view and returns this, so the
        // injection binds both text fields before the hints below are set on them.
        ViewUtils.inject(View.inflate(context, R.layout.new_view_start_end_date, this));
        mStartTime.setHint(startResHint);
        mEndTime.setHint(endResHint);
    }

    @OnClick(R.id.education_start_time)
    private void startDate(View view) {
        // The mode has to be set before the dialog opens, because getCalendar and every dialog
        // callback read it.
        mType = DatePickerType.PERIOD_START_DATE;
        showDatePickerDialog();
    }

    @OnClick(R.id.education_end_time)
    private void endDate(View view) {
        mType = DatePickerType.PERIOD_END_DATE;
        showDatePickerDialog();
    }

    public void clearSelectData() {
        mType = DatePickerType.RESET;
        mStartTime.setText("");
        mStartCalendar = null;
        mEndTime.setText("");
        mEndCalendar = null;
    }

    /**
     * 选择日期
     */
    private void showDatePickerDialog() {

        Calendar calendar = getCalendar();

        mDataPickerDialog = new MyDateClearDayPickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int month, int day) {
                if (mType == DatePickerType.PERIOD_START_DATE) {
                    // mStartCalendar is non-null here because getCalendar created it for this mode
                    // before the dialog was shown.
                    mStartCalendar.set(year, month, day);
                    mStartTime.setText(TimeUtil.clear0(getStart()));
                } else if (mType == DatePickerType.PERIOD_END_DATE) {
                    mEndCalendar.set(year, month, day);
                    mEndTime.setText(TimeUtil.clear0(getEnd()));
                }
            }

        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        mDataPickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {

                if (mType == DatePickerType.PERIOD_START_DATE) {
                    mStartTime.setText("");
                    mStartCalendar = null;
                } else if (mType == DatePickerType.PERIOD_END_DATE) {
                    mEndTime.setText("");
                    mEndCalendar = null;
                }
            }

        });

        mDataPickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            public void onDismiss(DialogInterface dialog) {
                // If the dialog is closed without a pick, the calendar that getCalendar created is
                // still there; nulling it while the field is empty keeps getStart and getEnd
                // returning an empty string for an untouched side.
                if (mType == DatePickerType.PERIOD_START_DATE && mStartTime.getText().length() == 0) {
                    mStartCalendar = null;
                } else if (mType == DatePickerType.PERIOD_END_DATE && mEndTime.getText().length() == 0) {
                    mEndCalendar = null;
                }
                mType = DatePickerType.RESET;
                mDataPickerDialog = null;
            }

        });
        mDataPickerDialog.show();
    }

    /**
     * Returns the calendar for the current mode, creating it at the current time on first use, so
     * the picker opens on today or on the last pick; in RESET it returns a fresh calendar that is
     * not stored.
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
     * 获取开始时间
     */
    public String getStart() {
        // An unset side yields an empty string; otherwise the calendar is formatted as year and
        // month text.
        return mStartCalendar == null ? "" : formatDate(mStartCalendar.getTime());
    }

    /**
     * 获取截止时间
     */
    public String getEnd() {
        return mEndCalendar == null ? "" : formatDate(mEndCalendar.getTime());
    }

    /**
     * 转化为文字描述型时间
     */
    private String formatDate(Date date) {
        // Only the year and month come from the calendar and the day is always written as 00, so a
        // calendar in May 2019 gives 2019-05-00.
        return new SimpleDateFormat(DETE_FORMAT, Locale.getDefault()).format(date)+"-00";
    }

    public enum DatePickerType {
        RESET(), PERIOD_START_DATE(), PERIOD_END_DATE();
    }

    public void setStart(String start) {
        mStartCalendar = Calendar.getInstance();
        // Calendar months start at zero, hence the minus one, and the day is fixed to 1, which
        // formatDate drops anyway; a string whose month parses as 3 gives month index 2, March.
        mStartCalendar.set(TimeUtil.getYearInt(start), TimeUtil.getMonthInt(start) - 1, 1);
        mStartTime.setText(TimeUtil.clear0(getStart()));
    }

    public void setEnd(String end) {
        mEndCalendar = Calendar.getInstance();
        mEndCalendar.set(TimeUtil.getYearInt(end), TimeUtil.getMonthInt(end) - 1, 1);
        mEndTime.setText(TimeUtil.clear0(getEnd()));
    }

}
