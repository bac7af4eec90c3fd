/*
 * Fills an alarm screen's view stub with content for one reminder's data.
 */
package com.welsara.modules.remind.ui.alarm;

import android.view.ViewStub;

import com.welsara.modules.remind.data.model.RemindData;

public interface RemindAlarmViewRender {

    void renderView(ViewStub viewStub, RemindData remindData);
}
