package com.welsara.common.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.welsara.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The debug flag follows the package's debuggable flag, read once at start. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Test
    public void debugFlagFollowsDebuggable() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = app.getApplicationInfo();

        info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        AppUtils.syncIsDebug(app);
        assertTrue(AppUtils.isDebug());

        info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(AppUtils.isDebug()); // kept until read again
        AppUtils.syncIsDebug(app);
        assertFalse(AppUtils.isDebug());
    }
}
