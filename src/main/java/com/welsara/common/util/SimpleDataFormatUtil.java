/*
 * Holds one shared SimpleDateFormat with pattern "yyyy/M", so months are not zero-padded; its
 * locale is fixed when the class loads.
 */
package com.welsara.common.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class SimpleDataFormatUtil {
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/M", Locale.getDefault());

    public static SimpleDateFormat simpleDateFormat() {
        // Returns the same instance on every call, so any change to its pattern or time zone
        // affects all callers.
        return DATE_FORMAT;
    }
}
