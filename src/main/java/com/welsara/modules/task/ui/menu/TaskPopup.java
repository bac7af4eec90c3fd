/*
 * Supplies a popup menu with two entries, add a task and batch remove, and turns a tapped entry
 * into navigation to the matching screen. The PopupMenu base shows the labels from getPopupItems
 * and calls onItemClick with the chosen label.
 */
package com.welsara.modules.task.ui.menu;

import android.content.Context;

import com.welsara.common.ui.batchremove.BatchRemoveActivity;
import com.welsara.common.ui.menu.PopupMenu;
import com.welsara.modules.calendar.ui.CalendarItemCreateActivity;
import com.cyrofen.baoyi.R;

public class TaskPopup extends PopupMenu {

    public TaskPopup(Context context) {
        super(context);
    }

    @Override
    protected String[] getPopupItems() {
        // Labels come from string resource ids, and onItemClick compares against the same
        // resources, so the two lists must stay in step.
        return concatPopupItemStringResId(
                R.string.add_a_task,
                R.string.batch_remove);
    }

    @Override
    protected void onItemClick(String item) {
        // Entries are matched by their resolved label text, not by their position in the menu.
        if (item.equals(getString(R.string.add_a_task))) {
            CalendarItemCreateActivity.redirectTo(getContext(), 1);
        } else if (item.equals(getString(R.string.batch_remove))) {
            BatchRemoveActivity.redirectTo(getContext(), BatchRemoveActivity.RemoveItem.Task.code);
        } else if (item.equals(getString(R.string.schedule_add))) {
            CalendarItemCreateActivity.redirectToCreateAgenda(getContext(), System.currentTimeMillis());
        } else if (item.equals(getString(R.string.service_remind))) {
            CalendarItemCreateActivity.redirectTo(getContext(), 2);
        } else if (item.equals(getString(R.string.add_event))) {
            CalendarItemCreateActivity.redirectTo(getContext(), 3);
        }
    }
}
