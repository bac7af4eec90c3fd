/*
 * Logger for provider classes that reads its level and highlight flag from static settings when
 * constructed and reports highlight whenever the static flag is on.
 */
package com.welsara.base.provider;

import com.welsara.base.logging.Logr;

public class ProviderLogr extends Logr {

    public static Logr.LogLevel LOG_LEVEL_DEFAULT;

    public static boolean HIGHLIGHT = false;

    public ProviderLogr(Class<?> clazz) {
        super(clazz, LOG_LEVEL_DEFAULT != null ? LOG_LEVEL_DEFAULT : Logr.LOG_LEVEL_DEFAULT);
        highlight(HIGHLIGHT);
    }

    @Override
    public boolean isHighlight() {
        return HIGHLIGHT || super.isHighlight();
    }
}
