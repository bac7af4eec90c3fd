/*
 * Tracks whether this app session holds the first login of the calendar day by storing the last
 * login date as a yyyy-MM-dd string in the LastLoginTime shared preferences. setTodayFirstLogin
 * compares the stored date with today, keeps the answer in a static flag, then records today. A
 * second call on the same day therefore yields false.
 */
package com.welsara.baixiaobang.home;

import android.content.Context;
import android.content.SharedPreferences;

import com.welsara.baixiaobang.BaseApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LoginTimePref {

    /**
     * False until setTodayFirstLogin runs in this process.
     */
    private static boolean isTodayFirstLogin;

    public static void setTodayFirstLogin() {
        String lastTime = BaseApplication.getInstance().getSharedPreferences("LastLoginTime", Context.MODE_PRIVATE).getString("LoginTime", "");
        // Uses the default time zone, so "today" follows the device's calendar date.
        String nowTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (lastTime.equals(nowTime)) {
            isTodayFirstLogin = false;
        } else {
            isTodayFirstLogin = true;
        }
        saveLoginTime();
    }

    public static boolean isTodayFirstLogin() {
        return isTodayFirstLogin;
    }

    protected static void saveLoginTime() {
        String nowTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        SharedPreferences.Editor editor = BaseApplication.getInstance().getSharedPreferences("LastLoginTime", Context.MODE_PRIVATE).edit();
        editor.putString("LoginTime", nowTime);
        editor.apply();
    }

    /**
     * After clearing, the stored value matches no formatted date, so the next setTodayFirstLogin
     * reports a first login.
     */
    public static void clearLoginTime() {
        SharedPreferences.Editor editor = BaseApplication.getInstance().getSharedPreferences("LastLoginTime", Context.MODE_PRIVATE).edit();
        editor.putString("LoginTime","");
        editor.apply();
    }

}
