/*
 * Logger for scheduling code; uses this class's LOG_LEVEL_DEFAULT when set, otherwise the base
 * Logr default.
 */
package com.welsara.base.schedule;

import com.welsara.base.logging.Logr;

public class ScheduleLogr extends Logr {

    public static LogLevel LOG_LEVEL_DEFAULT;

    public ScheduleLogr(Class<?> cls) {
        super(cls, LOG_LEVEL_DEFAULT != null ? LOG_LEVEL_DEFAULT : Logr.LOG_LEVEL_DEFAULT);
    }

}
