/*
 * Common abstract parent of the reminder renderers; it declares nothing beyond
 * RemindAlarmViewRender.
 */
package com.welsara.modules.remind.ui.alarm.view;

import com.welsara.modules.remind.ui.alarm.RemindAlarmViewRender;

public abstract class BaseViewRender implements RemindAlarmViewRender {


}
