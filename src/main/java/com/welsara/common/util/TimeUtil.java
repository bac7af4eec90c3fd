package com.welsara.common.util;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
public class TimeUtil {

    public static final SimpleDateFormat YEAR_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    public static final SimpleDateFormat hour = new SimpleDateFormat("HH:mm", Locale.getDefault());

    private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private static final long DAY = 24 * 60 * 60 * 1000L;

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * 年月日 时分，如 2017-03-05 14:20
     */
    public static String parseDate(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /**
     * 时分，如 14:20
     */
    public static String parseHour(long time) {
        return format("HH:mm", time);
    }

    /**
     * 月日 时分，如 03-05 14:20
     */
    public static String parseDateToMMddHHmm(long time) {
        return format("MM-dd HH:mm", time);
    }

    /**
     * 提醒日期，如 2017-03-05 14:20
     */
    public static String parseRemindDate(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /**
     * 创建时间，如 2017年03月05日 14:20 创建
     */
    public static String getCalendarItemCreateAt(long time) {
        return format("yyyy年MM月dd日 HH:mm", time) + " 创建";
    }

    public static String formatYMD(long time) {
        return format("yyyy-MM-dd", time);
    }

    public static String formatYMD_NYR(long time) {
        return format("yyyy年MM月dd日", time);
    }

    public static String formatYMD_HMS(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    public static String formatHMS(long time) {
        return format("HH:mm:ss", time);
    }

    public static String formatMM_DD(long time) {
        return format("MM-dd", time);
    }

    /**
     * 年月日 星期，如 2017年03月05日 周日
     */
    public static String convertTimeYear(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return format("yyyy年MM月dd日", time) + " " + WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 通话时长（秒）转为 mm:ss，超过一小时为 h:mm:ss
     */
    public static String formatDuration(int duration) {
        int h = duration / 3600;
        int m = duration % 3600 / 60;
        int s = duration % 60;
        if (h > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", m, s);
    }

    /**
     * 生日类的月日，month 为 Calendar 的月份（从 0 开始）
     */
    public static String formatBirthDay(int month, int day) {
        return (month + 1) + "月" + day + "日";
    }

    /**
     * 最后联络时间：今天显示时分，昨天显示"昨天"，今年显示月日，更早显示年月日
     */
    public static String formatLastCall(Context context, long time) {
        Calendar today = getStartOfDayCalendar();
        if (time >= today.getTimeInMillis()) {
            return format("HH:mm", time);
        } else if (time >= today.getTimeInMillis() - DAY) {
            return "昨天";
        } else if (isThisYear(time)) {
            return format("MM-dd", time);
        }
        return format("yyyy-MM-dd", time);
    }

    /**
     * 通话记录的日期分组：今天、昨天、今年的月日 星期、更早的年月日
     */
    public static String callFormattedDate(Context context, long time) {
        Calendar today = getStartOfDayCalendar();
        if (time >= today.getTimeInMillis()) {
            return "今天";
        } else if (time >= today.getTimeInMillis() - DAY) {
            return "昨天";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        String week = WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        if (isThisYear(time)) {
            return format("MM月dd日", time) + " " + week;
        }
        return format("yyyy年MM月dd日", time) + " " + week;
    }

    /**
     * 通话弹窗中一条记录的时间
     */
    public static String getCallLogDate(long time) {
        if (time >= getStartOfDayCalendar().getTimeInMillis()) {
            return format("HH:mm", time);
        } else if (isThisYear(time)) {
            return format("MM-dd HH:mm", time);
        }
        return format("yyyy-MM-dd HH:mm", time);
    }

    /**
     * dayOfWeek 为 Calendar.DAY_OF_WEEK（周日为 1）
     */
    public static String getWeekString(Context context, int dayOfWeek) {
        return WEEKS[(dayOfWeek - 1 + 7) % 7];
    }

    /**
     * dayOfWeek 为 ISO 星期（joda，周一为 1，周日为 7）
     */
    public static String getWeekString(int dayOfWeek) {
        return WEEKS[dayOfWeek % 7];
    }

    public static void setMidnight(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    public static Calendar getStartOfDayCalendar() {
        Calendar calendar = Calendar.getInstance();
        setMidnight(calendar);
        return calendar;
    }

    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isThisYear(long time) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.YEAR) == year;
    }

    /**
     * time 加上 days 天
     */
    public static long getTimeAdd(long time, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.add(Calendar.DATE, days);
        return calendar.getTimeInMillis();
    }

    /**
     * time 所在日期加上 days 天后当天 hour 点整
     */
    public static long getTimeAdd(long time, int days, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.add(Calendar.DATE, days);
        setMidnight(calendar);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        return calendar.getTimeInMillis();
    }

    /**
     * time 加上 years 年
     */
    public static long getYearAdd(long time, int years) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.add(Calendar.YEAR, years);
        return calendar.getTimeInMillis();
    }

    /**
     * "yyyy-MM-dd" 中的各段，缺少时为 ""
     */
    private static String part(String date, int index) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        String[] parts = date.split("-", -1);
        return index < parts.length ? parts[index] : "";
    }

    public static String getYear(String date) {
        return part(date, 0);
    }

    public static String getMonth(String date) {
        return part(date, 1);
    }

    public static String getDay(String date) {
        return part(date, 2);
    }

    public static int getYearInt(String date) {
        return toInt(getYear(date));
    }

    public static int getMonthInt(String date) {
        return toInt(getMonth(date));
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 去掉 "yyyy-MM-dd" 中为 0 的年、日："2020-03-00" 得 "2020-03"，"0000-03-05" 得 "03-05"
     */
    public static String clear0(String date) {
        if (TextUtils.isEmpty(date)) {
            return date;
        }
        String result = date;
        if (result.endsWith("-00")) {
            result = result.substring(0, result.length() - 3);
        }
        if (result.startsWith("0000-")) {
            result = result.substring(5);
        }
        return result;
    }

    /**
     * 月和日都已选择（"yyyy-MM-dd" 中月、日不为空且不为 0）
     */
    public static boolean checkMonthAndDay(String date) {
        return toInt(getMonth(date)) > 0 && toInt(getDay(date)) > 0;
    }
}
