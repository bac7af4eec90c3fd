/*
 * Shows a date dialog with the year and day columns hidden, leaving only the month, and titles it
 * with the month number. The hidden columns keep their starting values, so the reported date still
 * carries the original year and day.
 */
package com.welsara.common.ui.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

public class MyDateMonthPickerDialog  extends DatePickerDialog{
  public MyDateMonthPickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
    super(context, listener, year, monthOfYear, dayOfMonth);
    // Adds 1 before joining the text because months arrive zero-based: monthOfYear 11 shows as
    // 12月.
    setTitle(monthOfYear + 1 + "月");
    ViewGroup rootView = (ViewGroup)getDatePicker().getChildAt(0);
    ViewGroup topView = (ViewGroup)rootView.getChildAt(0);
    View group1 = topView.getChildAt(2);
    group1.setVisibility(View.GONE);/*日隐藏*/
    View group0 = topView.getChildAt(0);
    group0.setVisibility(View.GONE);/*年隐藏*/
  }

  @Override
  public void onDateChanged(@NonNull DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    super.onDateChanged(view, year, monthOfYear, dayOfMonth);
    setTitle(monthOfYear + 1 + "月");
  }
  @Override
  protected void onStop() {
    // 不调用父类实现
  }
}
