package com.gardanex.utils;

/**
 * String helpers.
 */
public final class StringUtil {

    /**
     * True for null and "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
