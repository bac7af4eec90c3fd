/*
 * Keeps device-wide values in a single preferences file named by getSpName, apart from any user.
 * It holds the UM_DEVICETOKEN and FUN_NOTUSED_START entries and offers generic string and long
 * accessors.
 */
package com.welsara.config;

public class SysConfig {
    /**
     * Fixed from getSpName when the class loads, so changing that method moves every key here to
     * another file.
     */
    private static final String SP_NAME = getSpName();
    private static final String UM_DEVICETOKEN = "um_deviceToken";// 友盟
    private static final String FUN_NOTUSED_START = "fun_notused_start";// 功能限制起始时间

    public static void set(String key, String value) {
        SPUtil.set(SP_NAME, key, value);
    }

    /**
     * A missing key reads as "" here and as 0 in getLong.
     */
    public static String get(String key) {
        return SPUtil.get(SP_NAME, key, "");
    }

    public static void setLong(String key, long value) {
        SPUtil.set(SP_NAME, key, value);
    }

    public static long getLong(String key) {
        return SPUtil.get(SP_NAME, key, 0L);
    }

    public static void setUmDevicetoken(String value) {
        set(UM_DEVICETOKEN, value);
    }

    public static String getUmDeviceToken() {
        return get(UM_DEVICETOKEN);
    }

    public static long getFunNotusedStart() {
        return getLong(FUN_NOTUSED_START);
    }

    public static void setFunNotusedStart(long time) {
        setLong(FUN_NOTUSED_START, time);
    }

    /**
     * sharedpreference存储的xml文件名
     */
    public static String getSpName() {
        return "SysConfig";
    }
}
