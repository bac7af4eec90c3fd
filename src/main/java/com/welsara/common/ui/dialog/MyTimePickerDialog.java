/*
 * Standard time dialog that passes every argument to the framework. It only empties onStop, so the
 * inherited stop behaviour is skipped.
 */
package com.welsara.common.ui.dialog;

import android.app.TimePickerDialog;
import android.content.Context;

public class MyTimePickerDialog extends TimePickerDialog {

  public MyTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
    super(context, callBack, hourOfDay, minute, is24HourView);
  }

  @Override
  protected void onStop() {
    // 不调用父类实现
  }
  
}
