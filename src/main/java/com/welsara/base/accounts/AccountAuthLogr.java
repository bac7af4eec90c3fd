/*
 * Logger for account code that uses this class's LOG_LEVEL_DEFAULT when set and Logr's default
 * otherwise.
 */
package com.welsara.base.accounts;

import com.welsara.base.logging.Logr;

public class AccountAuthLogr extends Logr {

    public static LogLevel LOG_LEVEL_DEFAULT = null;

    public AccountAuthLogr(Class<?> name) {
        super(name, LOG_LEVEL_DEFAULT != null ? LOG_LEVEL_DEFAULT : Logr.LOG_LEVEL_DEFAULT);
    }
}
