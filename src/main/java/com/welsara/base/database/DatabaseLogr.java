/*
 * Database-layer logger; two static fields set level and highlighting for all instances, and a
 * null level means Logr's default.
 */
package com.welsara.base.database;

import com.welsara.base.logging.Logr;

public class DatabaseLogr extends Logr {
    public static boolean HIGHLIGHT = false;

    public static LogLevel LOG_LEVEL_DEFAULT = null;

    public DatabaseLogr(Class<?> clazz) {
        super(clazz, LOG_LEVEL_DEFAULT != null ? LOG_LEVEL_DEFAULT : Logr.LOG_LEVEL_DEFAULT);

        highlight(HIGHLIGHT);
    }

    @Override
    public boolean isHighlight() {
        // Checked per call, so setting HIGHLIGHT later affects existing loggers too.
        return super.isHighlight() || HIGHLIGHT;
    }
}
