/*
 * A thin typed wrapper over Android SharedPreferences in which every call names the preferences
 * file. Each call looks the file up again from the application instance in private mode. Every
 * write uses apply, which updates memory at once and writes to disk in the background. Objects are
 * stored as JSON strings via GsonUtil.
 */
package com.welsara.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.common.util.GsonUtil;

public class SPUtil {

    /**
     * 获取SharedPreferences
     */
    private static SharedPreferences getSp(String name) {
        return BaseApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    // 以下是重载方法
    public static void set(String name, String key, boolean value) {
        getSp(name).edit().putBoolean(key, value).apply();
    }

    public static boolean get(String name, String key, boolean defValue) {
        return getSp(name).getBoolean(key, defValue);
    }

    public static void set(String name, String key, String value) {
        getSp(name).edit().putString(key, value).apply();
    }

    public static String get(String name, String key, String defValue) {
        return getSp(name).getString(key, defValue);
    }

    public static void set(String name, String key, int value) {
        getSp(name).edit().putInt(key, value).apply();
    }

    public static int get(String name, String key, int defValue) {
        return getSp(name).getInt(key, defValue);
    }

    public static void set(String name, String key, long value) {
        getSp(name).edit().putLong(key, value).apply();
    }

    /**
     * A key must be read with the same type it was written with. For example, a literal 0 goes to
     * the int overload, and reading that key as long makes SharedPreferences throw
     * ClassCastException.
     */
    public static long get(String name, String key, long defValue) {
        return getSp(name).getLong(key, defValue);
    }

    /**
     * A String argument binds to the String overload, not this one, so strings are stored raw
     * while other objects become JSON.
     */
    public static void set(String name, String key, Object bean) {
        getSp(name).edit().putString(key, GsonUtil.bean2json(bean)).apply();
    }

    /**
     * def is default JSON text; when the key is missing it is parsed exactly like a stored value.
     */
    public static <T extends Object> T get(String name, String key, String def, Class<T> cls) {
        return GsonUtil.json2bean(getSp(name).getString(key, def), cls);
    }

    public static void remove(String name, String key) {
        getSp(name).edit().remove(key).apply();
    }

    public static void clear(String name) {
        getSp(name).edit().clear().apply();
    }
}
