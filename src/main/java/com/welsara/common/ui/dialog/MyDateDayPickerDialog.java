/*
 * Shows a date dialog with the year and month columns hidden, so only the day is scrolled, and
 * titles it with the day alone. The hidden columns keep the values passed in, so the reported date
 * still carries that year and month.
 */
package com.welsara.common.ui.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

public class MyDateDayPickerDialog extends DatePickerDialog{

  public MyDateDayPickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
    super(context, listener, year, monthOfYear, dayOfMonth);
    setTitle(dayOfMonth + "日");

    ViewGroup rootView = (ViewGroup)getDatePicker().getChildAt(0);
    ViewGroup topView = (ViewGroup)rootView.getChildAt(0);
    View group1 = topView.getChildAt(0);
    group1.setVisibility(View.GONE);/*年隐藏*/
    View group2 = topView.getChildAt(1);
    group2.setVisibility(View.GONE);/*月隐藏*/
  }

  @Override
  public void onDateChanged(@NonNull DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    super.onDateChanged(view, year, monthOfYear, dayOfMonth);
    // The title is set after the framework's handling, so this title is the last one applied.
    setTitle(dayOfMonth + "日");
  }
  @Override
  protected void onStop() {
    // 不调用父类实现
  }
}
