/*
 * Stand-in for Android-PickerView's TimePickerView: a window with a title bar (cancel / submit)
 * and one NumberPicker wheel per shown field. Submit hands the chosen Date to the
 * OnTimeSelectListener. Shown at the bottom of the screen, or centred when built as a dialog.
 * Lunar mode is not drawn: the wheels show solar dates, which is also what the listener gets.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2100;

    private final TimePickerBuilder.Options mOptions;
    private final Calendar mCalendar = Calendar.getInstance();
    private final NumberPicker[] mWheels = new NumberPicker[6];
    private Dialog mDialog;

    public TimePickerView(TimePickerBuilder.Options options) {
        mOptions = options;
        if (options.date != null) {
            mCalendar.setTimeInMillis(options.date.getTimeInMillis());
        }
    }

    public void show() {
        if (mDialog == null) {
            mDialog = createDialog();
        }
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private Dialog createDialog() {
        Dialog dialog = new Dialog(mOptions.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(mOptions.outSideCancelable);

        LinearLayout root = new LinearLayout(mOptions.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(mOptions.bgColor);

        LinearLayout titleBar = new LinearLayout(mOptions.context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setBackgroundColor(mOptions.titleBgColor);
        TextView cancel = titleButton(mOptions.cancelText, mOptions.cancelColor);
        cancel.setOnClickListener(v -> dismiss());
        View space = new View(mOptions.context);
        TextView submit = titleButton(mOptions.submitText, mOptions.submitColor);
        submit.setOnClickListener(v -> {
            if (mOptions.listener != null) {
                mOptions.listener.onTimeSelect(readDate().getTime(), v);
            }
            dismiss();
        });
        titleBar.addView(cancel);
        titleBar.addView(space, new LinearLayout.LayoutParams(0, 1, 1f));
        titleBar.addView(submit);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(mOptions.context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        for (int i = 0; i < 6; i++) {
            if (mOptions.type == null || i >= mOptions.type.length || !mOptions.type[i]) {
                continue;
            }
            NumberPicker wheel = new NumberPicker(mOptions.context);
            wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            mWheels[i] = wheel;
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            String label = mOptions.labels != null && i < mOptions.labels.length ? mOptions.labels[i] : null;
            if (!TextUtils.isEmpty(label)) {
                TextView labelView = new TextView(mOptions.context);
                labelView.setText(label);
                labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mOptions.contentTextSize);
                wheels.addView(labelView);
            }
        }
        setupWheels();
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(mOptions.bgColor));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(mOptions.dialog ? Gravity.CENTER : Gravity.BOTTOM);
        }
        return dialog;
    }

    private TextView titleButton(String text, int color) {
        TextView button = new TextView(mOptions.context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, mOptions.titleSize);
        int pad = (int) (12 * mOptions.context.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        return button;
    }

    private void setupWheels() {
        setRange(0, MIN_YEAR, MAX_YEAR, mCalendar.get(Calendar.YEAR));
        setRange(1, 1, 12, mCalendar.get(Calendar.MONTH) + 1);
        setRange(2, 1, mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
        setRange(3, 0, 23, mCalendar.get(Calendar.HOUR_OF_DAY));
        setRange(4, 0, 59, mCalendar.get(Calendar.MINUTE));
        setRange(5, 0, 59, mCalendar.get(Calendar.SECOND));
        // The day wheel follows the month length when the year or the month changes.
        NumberPicker.OnValueChangeListener dayUpdater = (picker, oldVal, newVal) -> updateDayRange();
        if (mWheels[0] != null) mWheels[0].setOnValueChangedListener(dayUpdater);
        if (mWheels[1] != null) mWheels[1].setOnValueChangedListener(dayUpdater);
    }

    private void setRange(int index, int min, int max, int value) {
        NumberPicker wheel = mWheels[index];
        if (wheel == null) {
            return;
        }
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(Math.max(min, Math.min(max, value)));
        wheel.setWrapSelectorWheel(mOptions.cyclic);
    }

    private void updateDayRange() {
        if (mWheels[2] == null) {
            return;
        }
        Calendar probe = readDate();
        probe.set(Calendar.DAY_OF_MONTH, 1);
        int max = probe.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = Math.min(mWheels[2].getValue(), max);
        mWheels[2].setMaxValue(max);
        mWheels[2].setValue(day);
    }

    /** The start date with every shown field replaced by its wheel's value. */
    private Calendar readDate() {
        Calendar result = (Calendar) mCalendar.clone();
        result.set(Calendar.MILLISECOND, 0);
        // Avoids a roll-over while the year and month change (e.g. 31 in a 30-day month).
        result.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (mWheels[i] == null) {
                continue;
            }
            int value = mWheels[i].getValue();
            result.set(FIELDS[i], i == 1 ? value - 1 : value);
        }
        if (mWheels[2] == null) {
            int max = result.getActualMaximum(Calendar.DAY_OF_MONTH);
            result.set(Calendar.DAY_OF_MONTH, Math.min(mCalendar.get(Calendar.DAY_OF_MONTH), max));
        }
        return result;
    }
}
