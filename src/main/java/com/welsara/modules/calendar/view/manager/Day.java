/*
 * Models one date cell with enabled, selected and today flags and an index, and builds its display
 * text: the day-of-month number plus a second label. getLunarDay picks the label in priority
 * order: fixed-date Gregorian festival, nth-weekday festival, lunar festival, lunar month-end
 * festival, solar term, then the lunar month name on day 1 or the lunar day name otherwise. equals
 * and hashCode compare the date and the three flags but not the index.
 */
package com.welsara.modules.calendar.view.manager;

import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import com.welsara.base.util.Festival;
import com.welsara.base.util.Lunar;
import com.welsara.base.util.Solar;

import java.util.Calendar;
import java.util.Locale;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class Day {
    /**
     * Pattern "d" gives the unpadded day of month, for example "5".
     */
    private static final DateTimeFormatter mFormatter = DateTimeFormat.forPattern("d");

    private final LocalDate mDate;

    private boolean mEnabled;
    private boolean mSelected;
    private boolean mToday;
    private int mIndex;

    public Day(LocalDate date, int index, boolean today) {
        super();
        mDate = date;
        mIndex = index;
        mToday = today;
        mEnabled = true;
    }

    public LocalDate getDate() {
        return mDate;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public boolean isToday() {
        return mToday;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final Day day = (Day) o;

        if (mEnabled != day.mEnabled) {
            return false;
        }
        if (mSelected != day.mSelected) {
            return false;
        }
        if (mToday != day.mToday) {
            return false;
        }
        if (!mDate.isEqual(day.mDate)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Index is left out here, as it is in equals, so equal days hash alike.
        int result = mDate.hashCode();
        result = 31 * result + (mToday ? 1 : 0);
        result = 31 * result + (mSelected ? 1 : 0);
        result = 31 * result + (mEnabled ? 1 : 0);
        return result;
    }

    public String getText() {
        String solar = mDate.toString(mFormatter);
        return solar;
    }

    public SpannableString getSpannableText() {
        String solar = mDate.toString(mFormatter);
        String lunar = getLunarDay();
        SpannableString lunarText = new SpannableString(solar + "\n" + lunar);
        // The span starts after the number and the newline, so only the lunar label shrinks to
        // half size; for "15\n" it starts at 3.
        lunarText.setSpan(new RelativeSizeSpan(0.5f), solar.length() + 1, lunarText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return lunarText;
    }

    public String[] getDays() {
        String solar = mDate.toString(mFormatter);
        String lunar = getLunarDay();
        return new String[]{solar, lunar};
    }

    public String getLunarDay() {
        Calendar expireCal = Calendar.getInstance(Locale.getDefault());
        expireCal.setTime(mDate.toDate());
        Lunar lunar = new Lunar(expireCal);
        // Key is month*100+day with Calendar's zero-based month shifted by one, so October 1 gives
        // 1001.
        String lunarString = Festival.getGreFestival((expireCal.get(Calendar.MONTH) + 1) * 100 + expireCal.get(Calendar.DAY_OF_MONTH));
        if (lunarString == null) {
            // Calendar numbers Sunday as 1; this turns the week into Monday=1 through Sunday=7.
            int mIntWeek = expireCal.get(Calendar.DAY_OF_WEEK) - 1;
            if (mIntWeek == 0) {
                mIntWeek = 7;
            }

            // Key is month*100 + week-in-month*10 + weekday; the second Sunday of May gives
            // 500+20+7=527.
            lunarString = Festival.getMonthWeekFestival((expireCal.get(Calendar.MONTH) + 1) * 100 + expireCal.get(Calendar.DAY_OF_WEEK_IN_MONTH) * 10 + mIntWeek);
        }

        if (lunarString == null) {
            // Key is lunar month*100 + lunar day.
            lunarString = Festival.getLunarFestival((lunar.getMonth()) * 100 + lunar.getDay());
        }

        // A lunar month ending on day 29: look up festivals keyed to the month's last day (day 0 of the next month)
        if (lunarString == null && lunar.getDay() == 29) {
            Calendar nextDayCal = Calendar.getInstance(Locale.getDefault());
            nextDayCal.setTime(mDate.toDate());
            nextDayCal.add(Calendar.DAY_OF_MONTH, 1);
            Lunar nextLunar = new Lunar(nextDayCal);
            // Day 29 counts as the month's last day only when the next day falls in a different
            // lunar month.
            if (nextLunar.getMonth() != lunar.getMonth()) {
                lunarString = Festival.getLunarFestival((nextLunar.getMonth() * 100));
            }
        }
        if (lunarString == null) {
            lunarString = Solar.getSolarTerm(expireCal);
        }

        if (lunarString == null) {
            // With no festival or term, day 1 shows the lunar month name instead of a day name.
            if (lunar.getDay() == 1) {
                lunarString = lunar.getMonthString();
            } else {
                lunarString = lunar.getChinaDayString();
            }
        }
        return lunarString;
    }
}
