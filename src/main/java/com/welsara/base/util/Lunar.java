package com.welsara.base.util;

import java.util.Calendar;

/**
 * 农历(阴历)日期<p>
 * 由公历日期换算：以北京时间(UTC+8)的朔日为月首，含冬至的月为十一月，
 * 两个十一月之间有13个月时，第一个不含中气的月为闰月。
 * 朔望按《天文算法》第49章计算，中气按{@link Solar#sunLongitude(double)}计算。
 */
public class Lunar {

    private static final double SYNODIC_MONTH = 29.530588853;
    /** 2000年1月6日的朔(k=0)，儒略日 */
    private static final double NEW_MOON_EPOCH = 2451550.09766;

    private static final String[] MONTH_NAMES = {"正", "二", "三", "四", "五", "六",
            "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DAY_UNITS = {"一", "二", "三", "四", "五", "六", "七",
            "八", "九", "十"};

    private int year;
    private int month;
    private int day;
    private boolean leap;

    public Lunar(Calendar calendar) {
        convert(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.YEAR));
    }

    /**
     * 农历年(以正月初一为界)
     */
    public int getYear() {
        return year;
    }

    /**
     * 农历月，1~12，闰月与其前一个月同数
     */
    public int getMonth() {
        return month;
    }

    /**
     * 农历日，1~30
     */
    public int getDay() {
        return day;
    }

    public boolean isLeap() {
        return leap;
    }

    /**
     * 月名，闰月带"闰"字，如"正月"、"闰四月"、"腊月"
     */
    public String getMonthString() {
        return (leap ? "闰" : "") + getSimpleMonthString();
    }

    /**
     * 不带闰字的月名，如"四月"
     */
    public String getSimpleMonthString() {
        return MONTH_NAMES[month - 1] + "月";
    }

    /**
     * 日名，如"初一"、"十五"、"廿三"、"三十"
     */
    public String getChinaDayString() {
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        return DAY_TENS[day / 10] + DAY_UNITS[day % 10 - 1];
    }

    private void convert(int dd, int mm, int yy) {
        int dayNumber = Solar.jdFromDate(dd, mm, yy);
        int k = (int) Math.floor((dayNumber - NEW_MOON_EPOCH) / SYNODIC_MONTH);
        int monthStart = getNewMoonDay(k + 1);
        if (monthStart > dayNumber) {
            monthStart = getNewMoonDay(k);
        }
        int a11 = getLunarMonth11(yy);
        int b11 = a11;
        int lunarYear;
        if (a11 >= monthStart) {
            lunarYear = yy;
            a11 = getLunarMonth11(yy - 1);
        } else {
            lunarYear = yy + 1;
            b11 = getLunarMonth11(yy + 1);
        }
        day = dayNumber - monthStart + 1;
        int diff = (int) Math.floor((monthStart - a11) / 29.0);
        leap = false;
        int lunarMonth = diff + 11;
        if (b11 - a11 > 365) {
            int leapMonthDiff = getLeapMonthOffset(a11);
            if (diff >= leapMonthDiff) {
                lunarMonth = diff + 10;
                if (diff == leapMonthDiff) {
                    leap = true;
                }
            }
        }
        if (lunarMonth > 12) {
            lunarMonth = lunarMonth - 12;
        }
        if (lunarMonth >= 11 && diff < 4) {
            lunarYear -= 1;
        }
        month = lunarMonth;
        year = lunarYear;
    }

    /**
     * 第k个朔所在的北京时间日期(儒略日数)
     */
    private static int getNewMoonDay(int k) {
        return Solar.localDayNumber(newMoon(k));
    }

    /**
     * 某日北京时间零时的太阳视黄经所在的30度区间(0~11)，区间变化即跨过中气
     */
    private static int getSunLongitudeSector(int dayNumber) {
        return (int) Math.floor(Solar.sunLongitude(dayNumber - 0.5 - Solar.TIME_ZONE / 24) / 30);
    }

    /**
     * 公历yy年冬至前的那个朔日，即农历十一月初一
     */
    private static int getLunarMonth11(int yy) {
        double off = Solar.jdFromDate(31, 12, yy) - NEW_MOON_EPOCH;
        int k = (int) Math.floor(off / SYNODIC_MONTH);
        int nm = getNewMoonDay(k);
        // 12月31日前的朔日已过冬至(黄经270度以后)时，取前一个朔日
        if (getSunLongitudeSector(nm) >= 9) {
            nm = getNewMoonDay(k - 1);
        }
        return nm;
    }

    /**
     * 十一月之后第一个不含中气的月的序号(十一月之后的第几个月)
     */
    private static int getLeapMonthOffset(int a11) {
        int k = (int) Math.floor((a11 - NEW_MOON_EPOCH) / SYNODIC_MONTH + 0.5);
        int last;
        int i = 1;
        int arc = getSunLongitudeSector(getNewMoonDay(k + i));
        do {
            last = arc;
            i++;
            arc = getSunLongitudeSector(getNewMoonDay(k + i));
        } while (arc != last && i < 14);
        return i - 1;
    }

    /**
     * 第k个朔的时刻(儒略日，UT)，k=0为2000年1月6日的朔
     */
    private static double newMoon(int k) {
        double t = k / 1236.85;
        double t2 = t * t;
        double t3 = t2 * t;
        double t4 = t3 * t;
        double dr = Math.PI / 180;
        double jde = 2451550.09766 + 29.530588861 * k + 0.00015437 * t2 - 0.000000150 * t3
                + 0.00000000073 * t4;
        double e = 1 - 0.002516 * t - 0.0000074 * t2;
        double m = dr * (2.5534 + 29.10535670 * k - 0.0000014 * t2 - 0.00000011 * t3);
        double mp = dr * (201.5643 + 385.81693528 * k + 0.0107582 * t2 + 0.00001238 * t3
                - 0.000000058 * t4);
        double f = dr * (160.7108 + 390.67050284 * k - 0.0016118 * t2 - 0.00000227 * t3
                + 0.000000011 * t4);
        double om = dr * (124.7746 - 1.56375588 * k + 0.0020672 * t2 + 0.00000215 * t3);
        double c = -0.40720 * Math.sin(mp)
                + 0.17241 * e * Math.sin(m)
                + 0.01608 * Math.sin(2 * mp)
                + 0.01039 * Math.sin(2 * f)
                + 0.00739 * e * Math.sin(mp - m)
                - 0.00514 * e * Math.sin(mp + m)
                + 0.00208 * e * e * Math.sin(2 * m)
                - 0.00111 * Math.sin(mp - 2 * f)
                - 0.00057 * Math.sin(mp + 2 * f)
                + 0.00056 * e * Math.sin(2 * mp + m)
                - 0.00042 * Math.sin(3 * mp)
                + 0.00042 * e * Math.sin(m + 2 * f)
                + 0.00038 * e * Math.sin(m - 2 * f)
                - 0.00024 * e * Math.sin(2 * mp - m)
                - 0.00017 * Math.sin(om)
                - 0.00007 * Math.sin(mp + 2 * m)
                + 0.00004 * Math.sin(2 * mp - 2 * f)
                + 0.00004 * Math.sin(3 * m)
                + 0.00003 * Math.sin(mp + m - 2 * f)
                + 0.00003 * Math.sin(2 * mp + 2 * f)
                - 0.00003 * Math.sin(mp + m + 2 * f)
                + 0.00003 * Math.sin(mp - m + 2 * f)
                - 0.00002 * Math.sin(mp - m - 2 * f)
                - 0.00002 * Math.sin(3 * mp + m)
                + 0.00002 * Math.sin(4 * mp);
        // 行星摄动项
        double[] a = {299.77 + 0.107408 * k - 0.009173 * t2, 251.88 + 0.016321 * k,
                251.83 + 26.651886 * k, 349.42 + 36.412478 * k, 84.66 + 18.206239 * k,
                141.74 + 53.303771 * k, 207.14 + 2.453732 * k, 154.84 + 7.306860 * k,
                34.52 + 27.261239 * k, 207.19 + 0.121824 * k, 291.34 + 1.844379 * k,
                161.72 + 24.198154 * k, 239.56 + 25.513099 * k, 331.55 + 3.592518 * k};
        double[] coef = {325, 165, 164, 126, 110, 62, 60, 56, 47, 42, 40, 37, 35, 23};
        double w = 0;
        for (int i = 0; i < a.length; i++) {
            w += coef[i] * 1e-6 * Math.sin(dr * a[i]);
        }
        double year = 2000 + k / 12.3685;
        return jde + c + w - deltaT(year) / 86400;
    }

    /**
     * 力学时与世界时之差ΔT(秒)的近似多项式
     */
    private static double deltaT(double y) {
        double t;
        if (y < 1920) {
            t = y - 1900;
            return -2.79 + 1.494119 * t - 0.0598939 * t * t + 0.0061966 * t * t * t
                    - 0.000197 * t * t * t * t;
        } else if (y < 1941) {
            t = y - 1920;
            return 21.20 + 0.84493 * t - 0.076100 * t * t + 0.0020936 * t * t * t;
        } else if (y < 1961) {
            t = y - 1950;
            return 29.07 + 0.407 * t - t * t / 233 + t * t * t / 2547;
        } else if (y < 1986) {
            t = y - 1975;
            return 45.45 + 1.067 * t - t * t / 260 - t * t * t / 718;
        } else if (y < 2005) {
            t = y - 2000;
            return 63.86 + 0.3345 * t - 0.060374 * t * t + 0.0017275 * t * t * t
                    + 0.000651814 * t * t * t * t + 0.00002373599 * t * t * t * t * t;
        } else if (y < 2050) {
            t = y - 2000;
            return 62.92 + 0.32217 * t + 0.005589 * t * t;
        }
        double u = (y - 1820) / 100;
        return -20 + 32 * u * u - 0.5628 * (2150 - y);
    }
}
