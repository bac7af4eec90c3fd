/*
 * Shows a date dialog with the year column hidden, leaving month and day, and keeps the title in
 * the form month月day日. The constructor hides the column and sets the first title, and each date
 * change rebuilds the title.
 */
package com.welsara.common.ui.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

/**************************
 * 只有月、日的时间选择器
 * 
 **************************/
public class MyDateClearYearPickerDialog extends DatePickerDialog{
  public MyDateClearYearPickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
    super(context, listener, year, monthOfYear, dayOfMonth);
    // Java evaluates left to right, so the number is added before any text is joined: monthOfYear
    // 2 and dayOfMonth 15 give 3月15日.
    setTitle(monthOfYear + 1 + "月" + dayOfMonth + "日");
    ViewGroup rootView = (ViewGroup)getDatePicker().getChildAt(0);
    ViewGroup topView = (ViewGroup)rootView.getChildAt(0);
    View group1 = topView.getChildAt(0);
    group1.setVisibility(View.GONE);/*年隐藏*/
  }

  @Override
  public void onDateChanged(@NonNull DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    super.onDateChanged(view, year, monthOfYear, dayOfMonth);
    setTitle(monthOfYear + 1 + "月" + dayOfMonth + "日");
  }
  @Override
  protected void onStop() {
    // 不调用父类实现
  }
}
