/*
 * Logger for permission-setting code; uses this class's LOG_LEVEL_DEFAULT when set, otherwise the
 * base Logr default.
 */
package com.welsara.base.setting.permission;

import com.welsara.base.logging.Logr;

public class PermissionSettingLogr extends Logr {

    public static LogLevel LOG_LEVEL_DEFAULT;

    public PermissionSettingLogr(Class<?> cls) {
        super(cls, LOG_LEVEL_DEFAULT != null ? LOG_LEVEL_DEFAULT : Logr.LOG_LEVEL_DEFAULT);
    }

}
