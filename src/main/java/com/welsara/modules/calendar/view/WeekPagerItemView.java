/*
 * Draws one page of the week pager as seven DayView cells, filled from a Week and an optional
 * array of per-day flags. setData stores the week and redraws, while setFlags only stores the
 * array, so new flags appear at the next redraw. Tapping a cell makes that day the only selected
 * one in the week, redraws, then reports the date to WeekPagerListener.
 */
package com.welsara.modules.calendar.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.welsara.modules.calendar.view.manager.Day;
import com.welsara.modules.calendar.view.manager.Week;
import com.welsara.modules.calendar.view.widget.DayView;
import com.cyrofen.baoyi.R;

import java.util.List;

import org.joda.time.LocalDate;

public class WeekPagerItemView extends LinearLayout {

    protected LinearLayout mWeekView;
    protected Week mWeek;
    protected boolean[] mFlags;
    protected int mShowType;
    protected WeekPagerListener mWeekPagerListener;



    public WeekPagerItemView(Context context) {
        this(context, null);
    }

    public WeekPagerItemView( Context context,  @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public WeekPagerItemView( Context context,  @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(getContext(), R.layout.calendar_view_week_layout, this);
        mWeekView = (LinearLayout) findViewById(R.id.weekView_week_content);
    }

    public void setShowType(int showType) {
        mShowType = showType;
    }

    public Week getWeek() {
        return mWeek;
    }

    public void setData(Week week) {
        this.mWeek = week;
        populateWeekLayout();
    }

    public void setFlags(boolean[] flags) {
        this.mFlags = flags;
    }

    /**
     * Needs setData first, plus a week with at least seven days and seven DayView children in the
     * row. A day's remind state is its entry in mFlags at the day's index, or false when there are
     * no flags or the index is past the end. With three flags, a day at index 5 shows no remind
     * state.
     */
    public void populateWeekLayout() {
        List<Day> days = mWeek.getDays();

        int count = 7;
        for (int i = 0; i < count; i++) {
            final Day day = days.get(i);
            DayView dayView = (DayView) mWeekView.getChildAt(i);
            dayView.setDays(day.getDays(), mShowType);
            boolean remindState = false;
            if (mFlags != null && day.getIndex() < mFlags.length) {
                remindState = mFlags[day.getIndex()];
            }
            dayView.setStates(day.isSelected(), remindState, day.isToday(), true);
            dayView.setEnabled(true);
            // Each redraw installs a new listener, and it captures the Day object from that
            // redraw.
            dayView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LocalDate date = day.getDate();
                    resetDayView(date);
                    if (mWeekPagerListener != null) {
                        mWeekPagerListener.onDayViewSelect(date);
                    }
                }
            });
        }
    }

    /**
     * Does nothing when no week is set. A date outside the week clears all seven days, which
     * leaves none selected.
     */
    public void resetDayView (LocalDate date) {
        if (mWeek == null) {
            return;
        }
        List<Day> days = mWeek.getDays();

        int count = 7;
        for (int i = 0; i < count; i++) {
            Day day = days.get(i);
            if (day.getDate().equals(date)) {
                day.setSelected(true);
            } else {
                day.setSelected(false);
            }
        }
        populateWeekLayout();
    }


    public void setWeekPagerListener(WeekPagerListener weekPagerListener) {
        this.mWeekPagerListener = weekPagerListener;
    }

    public interface WeekPagerListener {
        void onDayViewSelect(LocalDate date);
    }
}
