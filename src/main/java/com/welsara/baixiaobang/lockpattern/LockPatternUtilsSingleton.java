/*
 * Creates one LockPatternUtils bound to the application instance on the first call and returns
 * that same object on every later call, so the guide and unlock screens share it.
 */
package com.welsara.baixiaobang.lockpattern;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.lockpattern.LockPatternUtils;

public class LockPatternUtilsSingleton {

    private static LockPatternUtils mLockPatternUtils;

    public static LockPatternUtils getLockPatternUtils() {
        if (mLockPatternUtils == null) {
            mLockPatternUtils = new LockPatternUtils(
                    BaseApplication.getInstance());
        }
        return mLockPatternUtils;
    }
}
