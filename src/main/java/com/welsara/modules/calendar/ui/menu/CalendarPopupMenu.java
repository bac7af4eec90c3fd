/*
 * Popup menu with one entry, add work, which opens the item creation screen with argument 1. A
 * selected date is stored alongside, but here it is only set and returned.
 */
package com.welsara.modules.calendar.ui.menu;

import android.content.Context;

import com.welsara.common.ui.menu.PopupMenu;
import com.welsara.modules.calendar.ui.CalendarItemCreateActivity;
import com.cyrofen.baoyi.R;

import java.util.Date;

public class CalendarPopupMenu extends PopupMenu{

	private Date mSelectedDate;
	
    public CalendarPopupMenu(Context contextWrapper) {
        super(contextWrapper);
    }

    @Override
    protected String[] getPopupItems() {
        return concatPopupItemStringResId(R.string.add_work);
    }

    @Override
    protected void onItemClick(String item) {
        // Matches the clicked label against the localized resource string, not against a position.
        if (item.equals(getString(R.string.add_work))) {
            CalendarItemCreateActivity.redirectTo(getContext(), 1);
        }
    }

	public void setSelectedDate(Date firstDayMills) {
		this.mSelectedDate = firstDayMills;
	}

	public Date getSelectedDate() {
		return mSelectedDate;
	}
}
