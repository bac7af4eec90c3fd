package com.welsara.base.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtil {

    private static final String[] WEEK_NAMES = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    private static final String[] SHORT_WEEK_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private DateUtil() {
    }

    /**
     * 按指定格式格式化当前时间，如"yyyyMMdd"
     */
    public static String getDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /**
     * 星期几，如"星期一"
     */
    public static String getWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 今天是本月的第几天(1~31)
     */
    public static int getIntDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 当前月份(1~12)
     */
    public static int getIntMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /** 明天是周几，如"周二" */
    public static String getWeekNextOne() {
        return SHORT_WEEK_NAMES[dayAfter(1).get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** 后天是周几 */
    public static String getWeekNextTwo() {
        return SHORT_WEEK_NAMES[dayAfter(2).get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** 明天的日期，如"05-12" */
    public static String getDayNextOne() {
        return formatDay(dayAfter(1));
    }

    /** 后天的日期 */
    public static String getDayNextTwo() {
        return formatDay(dayAfter(2));
    }

    /** 明天的农历日，初一显示月名，如"初五"、"四月" */
    public static String getLunarNextOneDay() {
        return lunarDay(dayAfter(1));
    }

    /** 后天的农历日 */
    public static String getLunarNextTwoDay() {
        return lunarDay(dayAfter(2));
    }

    private static Calendar dayAfter(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar;
    }

    private static String formatDay(Calendar calendar) {
        return new SimpleDateFormat("MM-dd", Locale.getDefault()).format(calendar.getTime());
    }

    private static String lunarDay(Calendar calendar) {
        Lunar lunar = new Lunar(calendar);
        return lunar.getDay() == 1 ? lunar.getMonthString() : lunar.getChinaDayString();
    }
}
