/*
 * Shared JSON and date helpers for the mappers. The two static SimpleDateFormat instances are not
 * thread-safe, so every method that uses them is static synchronized, which serializes the calls
 * on the class lock.
 */
package com.welsara.base.data.mapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityMapperHelper {
    private static SimpleDateFormat TIMESTAMP_FORMATTER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault());
    private static SimpleDateFormat DATETIME_FORMATTER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());

    public static boolean isEmpty(String str) {
        // The literal text "null", in any letter case, counts as empty, just like null or a
        // zero-length string.
        return str == null || str.length() <= 0 || str.equalsIgnoreCase("null");
    }

    /**
     * An empty input gives 0 instead of an exception. Parsing uses the default locale and time
     * zone.
     */
    public static synchronized long parseTimestamp(String timestamp) throws ParseException {
        if (isEmpty(timestamp)) {
            return 0L;
        }
        return TIMESTAMP_FORMATTER.parse(timestamp).getTime();
    }

    public static synchronized long parseDatetime(String timestamp) throws ParseException {
        if (isEmpty(timestamp)) {
            return 0L;
        }
        return DATETIME_FORMATTER.parse(timestamp).getTime();
    }

    public static int parserBoolean(String key, JSONObject json) {
        // A missing key or a non-boolean value maps to 0; only a true value maps to 1.
        return json.optBoolean(key) ? 1 : 0;
    }

    /**
     * Returns null for a missing key, a JSON null, an empty string or the text "null".
     */
    public static String fetchString(JSONObject json, String key) throws JSONException {
        if (json.has(key) && !json.isNull(key)) {
            String temp = json.getString(key);
            if (isEmpty(temp)) {
                return null;
            }
            return temp;
        }

        return null;
    }

    public static int fetchInt(JSONObject json, String key) throws JSONException {
        return json.optInt(key);
    }

    public static long fetchLong(JSONObject json, String key) throws JSONException {
        return json.optLong(key);
    }

    public static double fetchDouble(JSONObject json, String key) throws JSONException {
        // org.json returns NaN here when the key is missing, not 0.
        return json.optDouble(key);
    }

    public static synchronized String toTimestampString(long value) {
        return TIMESTAMP_FORMATTER.format(new Date(value));
    }


    public static synchronized String toDatetimeString(long value) {
        return DATETIME_FORMATTER.format(new Date(value));
    }

}
