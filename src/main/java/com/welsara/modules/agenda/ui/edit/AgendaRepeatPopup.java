/*
 * A popup menu that lists every RepeatType as a label worded for one calendar date.
 * showAtLocation(Calendar, View) stores that date, rebuilds the items and shows the menu, so the
 * labels follow the date passed most recently. A tap maps the position back to a RepeatType.
 * onDismiss reports it through onRepeatSelect together with mCurrSelectItem and then clears both,
 * so a dismissal with no tap reports nothing.
 */
package com.welsara.modules.agenda.ui.edit;

import android.content.Context;
import android.view.View;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.common.ui.menu.PopupMenu;
import com.welsara.common.util.TimeUtil;
import com.welsara.modules.agenda.data.entity.Agenda.RepeatType;
import com.welsara.thirdlibs.dialogplus.DialogPlus;

import java.util.Arrays;
import java.util.Calendar;

public abstract class AgendaRepeatPopup extends PopupMenu {

    private Calendar mCalendar = null;

    private RepeatType mRepeatType;

    public AgendaRepeatPopup(Context context) {
        super(context);
    }

    @Override
    protected String[] getPopupItems() {
        // Builds one label per RepeatType in enum order; onItemClick relies on that order to map a
        // position back to a type.
        String[] items = new String[RepeatType.values().length];
        int index = 0;
        for (RepeatType type : RepeatType.values()) {
            items[index++] = getRepeatFormatString(getCalendar(), type);
        }
        return items;
    }

    @Override
    protected void onItemClick(String item) {
        // Do Nothing.    
    }

    /**
     * Falls back to the current time when no calendar has been given.
     */
    public Calendar getCalendar() {
        if (mCalendar == null) {
            mCalendar = Calendar.getInstance();
            mCalendar.setTimeInMillis(System.currentTimeMillis());
        }
        return mCalendar;
    }

    /**
     * Each type's label serves as a format string: Weekly takes the weekday, MonthlyWeek takes the
     * occurrence number and weekday, MonthlyDay takes the day and Yearly takes month and day.
     * Other types return their label unchanged.
     */
    public static String getRepeatFormatString(Calendar calendar, RepeatType type) {
        String repeatTypeString = type.label;
        if (type == RepeatType.Weekly) {
            final int week_of_day = calendar.get(Calendar.DAY_OF_WEEK);
            String weekString = TimeUtil.getWeekString(BaseApplication.getInstance(), week_of_day);
            repeatTypeString = String.format(type.label, weekString);
        } else if (type == RepeatType.MonthlyWeek) {
            final int week_of_day = calendar.get(Calendar.DAY_OF_WEEK);
            final int week_of_month = calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);
            String weekString = TimeUtil.getWeekString(BaseApplication.getInstance(), week_of_day);

            // 如果是某月的最后一周，则显示最后一个周几
            int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            int current = calendar.get(Calendar.DAY_OF_MONTH);
            // Fewer than seven days left means the weekday cannot occur again this month. In a
            // 31-day month, day 25 leaves 6 and gets the "last" wording, while day 24 leaves 7 and
            // uses occurrence 4.
            if (max - current < 7) {
                repeatTypeString = String.format("每月(每月的最后一个%s)", weekString);
            } else {
                repeatTypeString = String.format(type.label, week_of_month, weekString);
            }
        } else if (type == RepeatType.MonthlyDay) {
            repeatTypeString = String.format(type.label, calendar.get(Calendar.DAY_OF_MONTH));
        } else if (type == RepeatType.Yearly) {
            // Calendar.MONTH counts from zero, so one is added to get the month number.
            repeatTypeString = String.format(type.label, calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH));
        }

        return repeatTypeString;
    }

    @Override
    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
        // A position outside the enum's range leaves mRepeatType unchanged.
        for (int i = 0; i < RepeatType.values().length; i++) {
            if (i == position) {
                mRepeatType = RepeatType.values()[i];
                break;
            }
        }
        super.onItemClick(dialog, item, view, position);
    }

    @Override
    public void onDismiss(DialogPlus dialog) {
        if (mRepeatType != null) {
            onRepeatSelect(mRepeatType, mCurrSelectItem);
        }
        mRepeatType = null;
        mCurrSelectItem = null;
    }

    protected abstract void onRepeatSelect(RepeatType repeat, String label);

    public void showAtLocation(Calendar calendar, View parentView) {
        // The caller's Calendar is kept as it is and used directly to build the item labels.
        mCalendar = calendar;
        replaceMenuList(Arrays.asList(getPopupItems()));
        showAtLocation(parentView);
    }
}
