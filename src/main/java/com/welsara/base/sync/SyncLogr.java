/*
 * A Logr whose level can be overridden for all sync logging through LOG_LEVEL_DEFAULT.
 */
package com.welsara.base.sync;

import com.welsara.base.logging.Logr;

public class SyncLogr extends Logr {

    /**
     * Null means Logr's default is used; the value is read only when a logger is constructed.
     */
    public static LogLevel LOG_LEVEL_DEFAULT;

    public SyncLogr(Class<?> clazz) {
        super(clazz, LOG_LEVEL_DEFAULT != null ? LOG_LEVEL_DEFAULT : Logr.LOG_LEVEL_DEFAULT);
    }

    public SyncLogr(String tag) {
        super(tag, LOG_LEVEL_DEFAULT != null ? LOG_LEVEL_DEFAULT : Logr.LOG_LEVEL_DEFAULT);
    }
}
