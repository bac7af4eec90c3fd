/*
 * A clickable text span that, when tapped, opens the task creation screen from the tapped view's
 * own context, passing true as the second argument.
 */
package com.welsara.modules.task.ui.spans;

import android.view.View;

import com.welsara.common.BaseClickableSpan;
import com.welsara.modules.task.ui.TaskCreateActivity;

public class AddTaskSpan extends BaseClickableSpan {

    @Override
    public void onClick(View v) {
        TaskCreateActivity.redirectoCreate(v.getContext(), true);
    }
}
