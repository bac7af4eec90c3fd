package com.welsara.baixiaobang.broadcast;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.welsara.baixiaobang.uncaught.CrashHandler;
import com.welsara.baixiaobang.versionupdate.SoftUpdateService;
import com.welsara.common.ConfigPreferences;
import com.welsara.common.ConstantData;
import com.welsara.modules.contacts.listenting.CallPopupService;
import com.welsara.modules.contacts.listenting.MessageListenService;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The boot receiver (as the manifest registers it) and the crash handler BaseApplication installs. */
@RunWith(RobolectricTestRunner.class)
public class BootCompletedReceiverTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Test
    public void bootStartsTheBackgroundServices() {
        TestAccounts.loggedIn();
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedService() != null) {
            // what the login started
        }
        // an intent without action is ignored
        new BootCompletedReceiver().onReceive(app, new Intent());
        assertEquals(null, shadowOf(app).getNextStartedService());

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        Set<String> started = new HashSet<>();
        for (Intent service = shadowOf(app).getNextStartedService(); service != null; service = shadowOf(app).getNextStartedService()) {
            started.add(service.getComponent().getClassName());
        }
        assertTrue(started.contains(CallPopupService.class.getName()));
        assertTrue(started.contains(MessageListenService.class.getName()));
        assertTrue(started.contains(SoftUpdateService.class.getName()));
    }

    @Test
    public void crashHandlerSavesAReportAndCountsCrashes() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() == CrashHandler.getInstance());
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        File[] reports = new File(ConstantData.STORAGE_BASE_DIR + "/crash/").listFiles();
        assertTrue(reports != null && reports.length >= 1);
        TestAccounts.await(() -> ConfigPreferences.getInstance(app).getCumulativeCrashNums() == 1);
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom again"));
        TestAccounts.await(() -> ConfigPreferences.getInstance(app).getCumulativeCrashNums() == 2);
    }
}
