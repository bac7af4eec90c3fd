package com.welsara.common.util;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * 公历日期转农历，toString 为 "甲辰年正月初一"，闰月为 "闰二月"
 */
public class ToLunar {

    private static final String[] GAN = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] ZHI = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DAY_UNITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private final int year; // 干支纪年序号，1 为甲子
    private final int month; // 0 为正月
    private final int day;
    private final boolean leap;

    public ToLunar(Calendar calendar) {
        ChineseCalendar chinese = new ChineseCalendar(calendar.getTime());
        year = chinese.get(ChineseCalendar.YEAR);
        month = chinese.get(ChineseCalendar.MONTH);
        day = chinese.get(ChineseCalendar.DAY_OF_MONTH);
        leap = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
    }

    public String getYearString() {
        return GAN[(year - 1) % 10] + ZHI[(year - 1) % 12] + "年";
    }

    public String getMonthString() {
        return (leap ? "闰" : "") + MONTHS[month] + "月";
    }

    public String getDayString() {
        if (day == 10) {
            return "初十";
        } else if (day == 20) {
            return "二十";
        } else if (day == 30) {
            return "三十";
        }
        return DAY_TENS[day / 10] + DAY_UNITS[(day - 1) % 10];
    }

    @Override
    public String toString() {
        return getYearString() + getMonthString() + getDayString();
    }
}
