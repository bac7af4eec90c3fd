/*
 * Shows a date dialog with the day column hidden, so only year and month can be picked, and keeps
 * the title in the form year年month月. The constructor hides the column and sets the first title,
 * and each date change rebuilds the title.
 */
package com.welsara.common.ui.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

/**************************
 * 只有年、月的时间选择器
 *
 **************************/
public class MyDateClearDayPickerDialog extends DatePickerDialog{
  public MyDateClearDayPickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
    super(context, listener, year, monthOfYear, dayOfMonth);
    // Months arrive zero-based, so the parentheses add 1 before joining the text: monthOfYear 0
    // shows as 1月.
    setTitle(year + "年" + (monthOfYear + 1) + "月");
    ViewGroup rootView = (ViewGroup)getDatePicker().getChildAt(0);
    ViewGroup topView = (ViewGroup)rootView.getChildAt(0);
    View group1 = topView.getChildAt(2);
    group1.setVisibility(View.GONE);/*日隐藏*/
  }

  @Override
  public void onDateChanged(@NonNull DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    super.onDateChanged(view, year, monthOfYear, dayOfMonth);
    setTitle(year + "年" + (monthOfYear + 1) + "月");
  }
  /**
   * Left empty so the inherited onStop behaviour is skipped.
   */
  @Override
  protected void onStop() {
    // 不调用父类实现
  }
}
