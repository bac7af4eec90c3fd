/*
 * Standard date dialog with every column shown. It only replaces onStop with an empty method, so
 * the inherited stop behaviour is skipped.
 */
package com.welsara.common.ui.dialog;

import android.app.DatePickerDialog;
import android.content.Context;

public class MyDatePickerDialog extends DatePickerDialog {

  public MyDatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
    super(context, listener, year, monthOfYear, dayOfMonth);
  }
  @Override
  protected void onStop() {
    // 不调用父类实现
  }
}
