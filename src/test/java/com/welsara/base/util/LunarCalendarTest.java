package com.welsara.base.util;

import com.welsara.modules.calendar.view.manager.Day;
import com.welsara.testing.TestServer;

import org.joda.time.LocalDate;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The lunar calendar, festival and solar-term rules behind the calendar cells and the
 * customer events, read through the calendar's own Day cell as the week strip shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class LunarCalendarTest {

    /** The app reads the server's address when its classes load, so the server comes first. */
    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    private static String label(int year, int month, int day) {
        return new Day(new LocalDate(year, month, day), 0, false).getLunarDay();
    }

    private static Lunar lunar(int year, int month, int day) {
        return new Lunar(new GregorianCalendar(year, month - 1, day));
    }

    @Test
    public void leapMonthAndYearBoundary() {
        // 2020 has a leap fourth month from May 23 to June 20
        Lunar fourth = lunar(2020, 4, 23);
        assertEquals(4, fourth.getMonth());
        assertEquals(1, fourth.getDay());
        assertFalse(fourth.isLeap());
        Lunar leap = lunar(2020, 5, 27);
        assertEquals(4, leap.getMonth());
        assertEquals(5, leap.getDay());
        assertTrue(leap.isLeap());
        assertEquals("闰四月", leap.getMonthString());
        assertEquals("四月", leap.getSimpleMonthString());
        Lunar fifth = lunar(2020, 6, 21);
        assertEquals(5, fifth.getMonth());
        assertEquals(1, fifth.getDay());
        assertFalse(fifth.isLeap());
        assertEquals("闰四月", label(2020, 5, 23));
        assertEquals("初五", label(2020, 5, 27));
        assertEquals("四月", label(2020, 4, 23));

        // the lunar year turns at the spring festival, not on January 1
        Lunar eve = lunar(2024, 2, 9);
        assertEquals(2023, eve.getYear());
        assertEquals(12, eve.getMonth());
        assertEquals(30, eve.getDay());
        assertEquals("腊月", eve.getSimpleMonthString());
        assertEquals("三十", eve.getChinaDayString());
        assertEquals(2024, lunar(2024, 2, 10).getYear());
        // the eleventh month began on 2023-12-13
        assertEquals("冬月", lunar(2024, 1, 3).getMonthString());
        assertEquals("廿二", lunar(2024, 1, 3).getChinaDayString());
    }

    @Test
    public void cellLabelsPreferFestivalsThenSolarTermsThenLunarDay() {
        assertEquals("国庆节", label(2024, 10, 1));
        // second Sunday of May, third Sunday of June
        assertEquals("母亲节", label(2024, 5, 12));
        assertEquals("父亲节", label(2024, 6, 16));
        assertEquals("春节", label(2024, 2, 10));
        assertEquals("元宵节", label(2023, 2, 5));
        assertEquals("中秋节", label(2024, 9, 17));
        // New Year's Eve on the 30th and, when the twelfth month has 29 days, on the 29th
        assertEquals("除夕", label(2024, 2, 9));
        assertEquals("除夕", label(2022, 1, 31));
        assertEquals("冬至", label(2024, 12, 21));
        assertEquals("清明", label(2023, 4, 5));
        assertEquals("十六", label(2024, 9, 18));
    }

    @Test
    public void weekNamesAndTheNextDays() {
        assertEquals("星期一", DateUtil.getWeek(new GregorianCalendar(2024, Calendar.JANUARY, 1).getTime()));
        assertEquals("星期日", DateUtil.getWeek(new GregorianCalendar(2024, Calendar.DECEMBER, 22).getTime()));

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        String[] shortWeek = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        assertEquals(shortWeek[tomorrow.get(Calendar.DAY_OF_WEEK) - 1], DateUtil.getWeekNextOne());
        assertEquals(String.format("%02d-%02d", tomorrow.get(Calendar.MONTH) + 1,
                tomorrow.get(Calendar.DAY_OF_MONTH)), DateUtil.getDayNextOne());
        Lunar lunarTomorrow = new Lunar(tomorrow);
        assertEquals(lunarTomorrow.getDay() == 1 ? lunarTomorrow.getMonthString()
                : lunarTomorrow.getChinaDayString(), DateUtil.getLunarNextOneDay());
    }
}
