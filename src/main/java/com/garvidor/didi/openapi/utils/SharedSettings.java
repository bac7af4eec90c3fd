package com.garvidor.didi.openapi.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存在应用私有 SharedPreferences 中的配置
 */
public class SharedSettings {
    private static final String PREFS_NAME = "didi_openapi_settings";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }
}
