/*
 * A date picker dialog for birthdays whose title shows only the month and day, formatted by
 * TimeUtil, and refreshes on every date change. After the dialog is shown it searches the window's
 * view tree for the DatePicker and hides its year spinner through reflection. Any reflection
 * failure is logged and leaves the year visible.
 */
package com.welsara.common.ui.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.welsara.base.util.Logger;
import com.welsara.common.util.TimeUtil;

import java.lang.reflect.Field;

public class BirthdayPickerDialog extends DatePickerDialog {

    public BirthdayPickerDialog(Context context, int themeResId, OnDateSetListener callBack, int year,
                                int monthOfYear, int dayOfMonth) {
        super(context, themeResId, callBack, year, monthOfYear, dayOfMonth);
    }

    public BirthdayPickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear,
                                int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
        // Only this constructor sets the initial title; the themed one above leaves the title
        // alone until the first onDateChanged.
        setTitle(TimeUtil.formatBirthDay(monthOfYear, dayOfMonth));
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        super.onDateChanged(view, year, month, day);
        setTitle(TimeUtil.formatBirthDay(month, day));
    }

    @Override
    public void show() {
        // The lookup must come after super.show(), which creates the dialog content; before that
        // the DatePicker is not yet in the decor view.
        super.show();
        //通过反射，隐藏年份
        final DatePicker datePicker = findDatePicker((ViewGroup) getWindow().getDecorView());
        if (datePicker != null) {
            Class<?> clazz = datePicker.getClass();
            try {
                // getDeclaredField looks only at fields declared on the picker's runtime class,
                // not its superclasses; if the field is absent, the NoSuchFieldException is caught
                // and logged.
                Field field = clazz.getDeclaredField("mYearSpinner");
                field.setAccessible(true);
                final LinearLayout yearSpinner = (LinearLayout) field.get(datePicker);
                yearSpinner.setVisibility(View.GONE);
            } catch (SecurityException e) {
                Logger.e(e);
            } catch (NoSuchFieldException e) {
                Logger.e(e);
            } catch (IllegalArgumentException e) {
                Logger.e(e);
            } catch (IllegalAccessException e) {
                Logger.e(e);
            }
        }
    }

    //遍历寻找datePicker
    private DatePicker findDatePicker(ViewGroup viewGroup) {
        // Searches depth-first in child order and returns the first DatePicker found, or null when
        // there is none or the group is null.
        if (viewGroup != null) {
            for (int i = 0, j = viewGroup.getChildCount(); i < j; i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof DatePicker) {
                    return (DatePicker) child;
                } else if (child instanceof ViewGroup) {
                    DatePicker result = findDatePicker((ViewGroup) child);
                    if (result != null)
                        return result;
                }
            }
        }
        return null;
    }

    /**
     * The empty body replaces the superclass's onStop handling entirely.
     */
    @Override
    protected void onStop() {

    }
}
