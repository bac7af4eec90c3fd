/*
 * Shows a date dialog with the month and day columns hidden, leaving the year, and titles it with
 * the year alone. The constructor removes the day column at index 2 and then the month column at
 * index 1. Reported dates still carry the starting month and day.
 */
package com.welsara.common.ui.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

/**************************
 * 只有年的时间选择器
 *
 **************************/
public class MyDateYearPickerDialog extends DatePickerDialog{

  public MyDateYearPickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
    super(context, listener, year, monthOfYear, dayOfMonth);
    setTitle(year + "年");
    // Both casts need the picker's first two levels of children to be ViewGroups; otherwise a
    // ClassCastException is thrown here.
    ViewGroup rootView = (ViewGroup)getDatePicker().getChildAt(0);
    ViewGroup topView = (ViewGroup)rootView.getChildAt(0);
    View group1 = topView.getChildAt(2);
    group1.setVisibility(View.GONE);/*日隐藏*/
    View group2 = topView.getChildAt(1);
    group2.setVisibility(View.GONE);/*月隐藏*/
  }

  @Override
  public void onDateChanged(@NonNull DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    super.onDateChanged(view, year, monthOfYear, dayOfMonth);
    setTitle(year + "年");
  }
  @Override
  protected void onStop() {
    // 不调用父类实现
  }
}
