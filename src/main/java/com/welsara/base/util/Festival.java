package com.welsara.base.util;

import android.util.SparseArray;

/**
 * 节日<p>
 * 公历节日以 月*100+日 为键；按周计的节日以 月*100+第几周*10+星期(周一为1，周日为7) 为键；
 * 农历节日以 农历月*100+日 为键，月*100(日为0)表示上个月的最后一天，如100为除夕。
 */
public class Festival {

    private static final SparseArray<String> GRE_FESTIVALS = new SparseArray<String>();
    private static final SparseArray<String> MONTH_WEEK_FESTIVALS = new SparseArray<String>();
    private static final SparseArray<String> LUNAR_FESTIVALS = new SparseArray<String>();

    static {
        GRE_FESTIVALS.put(101, "元旦");
        GRE_FESTIVALS.put(214, "情人节");
        GRE_FESTIVALS.put(308, "妇女节");
        GRE_FESTIVALS.put(312, "植树节");
        GRE_FESTIVALS.put(401, "愚人节");
        GRE_FESTIVALS.put(501, "劳动节");
        GRE_FESTIVALS.put(504, "青年节");
        GRE_FESTIVALS.put(601, "儿童节");
        GRE_FESTIVALS.put(701, "建党节");
        GRE_FESTIVALS.put(801, "建军节");
        GRE_FESTIVALS.put(910, "教师节");
        GRE_FESTIVALS.put(1001, "国庆节");
        GRE_FESTIVALS.put(1224, "平安夜");
        GRE_FESTIVALS.put(1225, "圣诞节");

        // 5月第2个周日
        MONTH_WEEK_FESTIVALS.put(527, "母亲节");
        // 6月第3个周日
        MONTH_WEEK_FESTIVALS.put(637, "父亲节");
        // 11月第4个周四
        MONTH_WEEK_FESTIVALS.put(1144, "感恩节");

        LUNAR_FESTIVALS.put(101, "春节");
        LUNAR_FESTIVALS.put(115, "元宵节");
        LUNAR_FESTIVALS.put(202, "龙抬头");
        LUNAR_FESTIVALS.put(505, "端午节");
        LUNAR_FESTIVALS.put(707, "七夕");
        LUNAR_FESTIVALS.put(715, "中元节");
        LUNAR_FESTIVALS.put(815, "中秋节");
        LUNAR_FESTIVALS.put(909, "重阳节");
        LUNAR_FESTIVALS.put(1208, "腊八节");
        LUNAR_FESTIVALS.put(1223, "小年");
        LUNAR_FESTIVALS.put(1230, "除夕");
        LUNAR_FESTIVALS.put(100, "除夕");
    }

    private Festival() {
    }

    public static String getGreFestival(int monthDay) {
        return GRE_FESTIVALS.get(monthDay);
    }

    public static String getMonthWeekFestival(int monthWeekDay) {
        return MONTH_WEEK_FESTIVALS.get(monthWeekDay);
    }

    public static String getLunarFestival(int lunarMonthDay) {
        return LUNAR_FESTIVALS.get(lunarMonthDay);
    }
}
