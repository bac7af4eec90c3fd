package com.welsara.common.util;

import com.google.gson.Gson;

/**
 * 对象与 json 互转
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static String bean2json(Object bean) {
        return GSON.toJson(bean);
    }

    /**
     * json 为空或解析失败时返回 null
     */
    public static <T> T json2bean(String json, Class<T> cls) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            MyLog.d("GsonUtil", e);
            return null;
        }
    }
}
