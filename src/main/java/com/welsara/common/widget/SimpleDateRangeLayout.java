/*
 * A row of three tappable fields for year, month and day, each opening its own picker dialog that
 * writes only its own part back as zero-padded text. All three dialogs share the calendar field.
 * Opening a dialog replaces it with the current time, the date callback sets it to the pick and
 * formats one part, and cancel or dismiss nulls it again. Picking a new year or month clears the
 * day. The text fields hold the state; getDate joins them into one year-month-day string, and
 * setDate splits such a string back into them.
 */
package com.welsara.common.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.common.ui.dialog.MyDateDayPickerDialog;
import com.welsara.common.ui.dialog.MyDateMonthPickerDialog;
import com.welsara.common.ui.dialog.MyDateYearPickerDialog;
import com.welsara.common.util.TimeUtil;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SimpleDateRangeLayout extends LinearLayout {
    @ViewInject(R.id.text_year)
    public TextView text_year;

    @ViewInject(R.id.text_month)
    public TextView text_month;

    @ViewInject(R.id.text_day)
    public TextView text_day;

    /**
     * Scratch calendar for whichever dialog is open; it is null between dialogs and replaced each
     * time one opens.
     */
    public Calendar calendar;

    private MyDateYearPickerDialog mDataYearPickerDialog;

    private MyDateMonthPickerDialog myDateMonthPickerDialog;

    private MyDateDayPickerDialog myDateDayPickerDialog;


    private String DETE_YEAR_FORMAT = "yyyy";

    private String DETE_MONTH_FORMAT = "MM";

    private String DETE_DAY_FORMAT = "dd";

    @ViewInject(R.id.text_1)
    public TextView mTextView;

    public SimpleDateRangeLayout(Context context, int titleResId, int hintResId) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_edit_line));
        ViewUtils.inject(View.inflate(context, R.layout.new_view_simple_date, this));
        // A title id of zero or less hides the title view instead of setting text.
        if (titleResId > 0) {
            mTextView.setText(titleResId);
        } else {
            mTextView.setVisibility(View.GONE);
        }
        setTextHint();
    }

    private void setTextHint() {
        SpannableString hintYear = new SpannableString("点击选择");
        // The hint is drawn at 12 dp, because the second argument marks the size as
        // density-independent.
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(12, true);
        hintYear.setSpan(absoluteSizeSpan, 0, hintYear.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text_year.setHint(hintYear);
        SpannableString hintMonth = new SpannableString("点击选择");
        hintMonth.setSpan(new AbsoluteSizeSpan(12, true), 0, hintMonth.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text_month.setHint(new SpannedString(hintMonth));
        SpannableString hintDay = new SpannableString("点击选择");
        hintDay.setSpan(new AbsoluteSizeSpan(12, true), 0, hintDay.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text_day.setHint(hintDay);
    }

    public void setDate(String date) {
        // A year of 0000, which getDate writes for a missing year, is shown as an empty field.
        text_year.setText("0000".equals(TimeUtil.getYear(date)) ? "" : TimeUtil.getYear(date));
        text_month.setText(TimeUtil.getMonth(date));
        text_day.setText(TimeUtil.getDay(date));
    }

    public void clearDate() {
        text_year.setText("");
        text_month.setText("");
        text_day.setText("");
    }

    @OnClick(R.id.text_year)
    private void textYearClick(View view) {
        showDateYearPickerDialog();
    }

    @OnClick(R.id.text_month)
    private void textMonthClick(View view) {
        showDateMonthPickerDialog();
    }

    @OnClick(R.id.text_day)
    private void textDayClick(View view) {
        showDateDayPickerDialog();
    }

    /**
     * 选择月
     */
    private void showDateMonthPickerDialog() {
        calendar = Calendar.getInstance();
        // The picker opens on today's date, and only the month is taken from the pick.
        myDateMonthPickerDialog = new MyDateMonthPickerDialog(getContext(), (view, year, month, day) -> {
            calendar.set(year, month, day);
            text_month.setText(formatDateMonth(calendar.getTime()));
            // The day shown may not exist in the new month, so it is cleared.
            text_day.setText("");
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        myDateMonthPickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (arg0, arg1) -> {
            //清空日历并且更新
            text_month.setText(null);
            // Cancel empties only the month field and drops the calendar; the year and day fields
            // stay as they are.
            calendar = null;
        });

        myDateMonthPickerDialog.setOnDismissListener(dialog -> {
            myDateMonthPickerDialog = null;
            calendar = null;
        });
        myDateMonthPickerDialog.show();
    }

    /**
     * 选择日
     */
    private void showDateDayPickerDialog() {
        calendar = Calendar.getInstance();
        int nowMonth = calendar.get(Calendar.MONTH);
        int nowYear = calendar.get(Calendar.YEAR);

        String monthString = text_month.getText().toString();
        String yearString = text_year.getText().toString();
        int defaultMonth = nowMonth;
        int defalutYear = nowYear;
        // The day picker opens on the month and year already shown in the other fields. Month text
        // is one-based, so 05 becomes Calendar index 4; blank fields fall back to the current
        // month and year.
        if (!TextUtils.isEmpty(monthString)) {
            defaultMonth = Integer.parseInt(monthString) - 1;
        }
        if (!TextUtils.isEmpty(yearString)) {
            defalutYear = Integer.parseInt(yearString);
        }

        myDateDayPickerDialog = new MyDateDayPickerDialog(getContext(), (view, year, month, day) -> {
            calendar.set(year, month, day);
            text_day.setText(formatDateDay(calendar.getTime()));

        }, defalutYear, defaultMonth, calendar.get(Calendar.DAY_OF_MONTH));
        myDateDayPickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (arg0, arg1) -> {
            //清空日历并且更新
            text_day.setText(null);
            calendar = null;
        });

        myDateDayPickerDialog.setOnDismissListener(dialog -> {
            myDateDayPickerDialog = null;
            calendar = null;
        });
        myDateDayPickerDialog.show();
    }

    /**
     * 选择年
     */
    private void showDateYearPickerDialog() {
        calendar = Calendar.getInstance();
        mDataYearPickerDialog = new MyDateYearPickerDialog(getContext(), (view, year, month, day) -> {
            calendar.set(year, month, day);
            text_year.setText(formatDateYear(calendar.getTime()));
            // A new year can change how long February is, so the day is cleared here too.
            text_day.setText("");
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        mDataYearPickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (arg0, arg1) -> {
            //清空日历并且更新
            text_year.setText(null);
            calendar = null;
        });

        mDataYearPickerDialog.setOnDismissListener(dialog -> {
            mDataYearPickerDialog = null;
            calendar = null;
        });
        mDataYearPickerDialog.show();
    }

    /**
     * The getters return the raw field text, which is an empty string for an unset part.
     */
    public String getYearDate() {
        return text_year.getText().toString();
    }

    public String getMonthDate() {
        return text_month.getText().toString();
    }

    public String getDayDate() {
        return text_day.getText().toString();
    }

    public String getDate() {
        String year = getYearDate();
        if (TextUtils.isEmpty(year)) {
            year = "0000";
        }
        String date = year + "-" + getMonthDate() + "-" + getDayDate();
        // When year, month and day are all empty, the joined text is 0000-- and becomes an empty
        // string. A partial entry keeps its blanks, so month 05 alone gives 0000-05-.
        if ("0000--".equals(date)) {
            date = "";
        }
        return date;
    }

    /**
     * 转化为文字描述型时间 年
     */
    private String formatDateYear(Date date) {
        // The yyyy, MM and dd patterns pad with zeros, so a calendar on 7 May 2019 gives 2019, 05
        // and 07 from the three formatters.
        return new SimpleDateFormat(DETE_YEAR_FORMAT, Locale.getDefault()).format(date);
    }

    /**
     * 转化为文字描述型时间 月
     */
    private String formatDateMonth(Date date) {
        return new SimpleDateFormat(DETE_MONTH_FORMAT, Locale.getDefault()).format(date);
    }

    /**
     * 转化为文字描述型时间 日
     */
    private String formatDateDay(Date date) {
        return new SimpleDateFormat(DETE_DAY_FORMAT, Locale.getDefault()).format(date);
    }


}
