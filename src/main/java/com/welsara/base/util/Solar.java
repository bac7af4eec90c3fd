package com.welsara.base.util;

import java.util.Calendar;

/**
 * 公历与二十四节气<p>
 * 节气按太阳视黄经计算(《天文算法》低精度公式，误差约0.01度，约合十几分钟)，
 * 日期按北京时间(UTC+8)取。
 */
public class Solar {

    /** 北京时间与UTC相差的小时数 */
    static final double TIME_ZONE = 8.0;

    /** 节气名，下标为太阳视黄经/15，从春分(0度)开始 */
    private static final String[] SOLAR_TERMS = {
            "春分", "清明", "谷雨", "立夏", "小满", "芒种",
            "夏至", "小暑", "大暑", "立秋", "处暑", "白露",
            "秋分", "寒露", "霜降", "立冬", "小雪", "大雪",
            "冬至", "小寒", "大寒", "立春", "雨水", "惊蛰"};

    private Solar() {
    }

    /**
     * 指定日期为节气时返回节气名，否则返回null
     */
    public static String getSolarTerm(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int dayNumber = jdFromDate(day, month, year);
        // 每个公历月有两个节气：1月为小寒(285度)、大寒(300度)，此后每月递增30度
        double first = (285 + 30 * (month - 1)) % 360;
        for (int i = 0; i < 2; i++) {
            double longitude = (first + 15 * i) % 360;
            // 节气约在当月6日、21日前后，以此为初值迭代
            double estimate = dayNumber - day + (i == 0 ? 6 : 21);
            int termDay = localDayNumber(solarTermTime(longitude, estimate));
            if (termDay == dayNumber) {
                return SOLAR_TERMS[(int) Math.round(longitude / 15) % 24];
            }
        }
        return null;
    }

    /**
     * 公历日期的儒略日数(当日正午)
     */
    static int jdFromDate(int dd, int mm, int yy) {
        int a = (14 - mm) / 12;
        int y = yy + 4800 - a;
        int m = mm + 12 * a - 3;
        return dd + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
    }

    /**
     * 儒略日(UT)对应的北京时间日期的儒略日数
     */
    static int localDayNumber(double jd) {
        return (int) Math.floor(jd + 0.5 + TIME_ZONE / 24);
    }

    /**
     * 太阳视黄经(度，0~360)，jd为儒略日
     */
    static double sunLongitude(double jd) {
        double t = (jd - 2451545.0) / 36525;
        double t2 = t * t;
        double dr = Math.PI / 180;
        double l0 = 280.46646 + 36000.76983 * t + 0.0003032 * t2;
        double m = 357.52911 + 35999.05029 * t - 0.0001537 * t2;
        double c = (1.914602 - 0.004817 * t - 0.000014 * t2) * Math.sin(dr * m)
                + (0.019993 - 0.000101 * t) * Math.sin(dr * 2 * m)
                + 0.000289 * Math.sin(dr * 3 * m);
        double omega = 125.04 - 1934.136 * t;
        double lambda = l0 + c - 0.00569 - 0.00478 * Math.sin(dr * omega);
        lambda = lambda % 360;
        if (lambda < 0) {
            lambda += 360;
        }
        return lambda;
    }

    /**
     * 太阳视黄经到达指定度数的时刻(儒略日，UT)，estimate为初值
     */
    static double solarTermTime(double longitude, double estimate) {
        double jd = estimate;
        for (int i = 0; i < 10; i++) {
            double diff = longitude - sunLongitude(jd);
            while (diff > 180) {
                diff -= 360;
            }
            while (diff < -180) {
                diff += 360;
            }
            double step = diff * 365.2422 / 360;
            jd += step;
            if (Math.abs(step) < 1e-6) {
                break;
            }
        }
        return jd;
    }
}
