package com.welsara.baixiaobang.launch;

import android.content.Intent;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.modules.user.ui.account.LoginActivity2;
import com.welsara.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1: the app starts with BaseApplication, shows the guide on first launch, then the login screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Test
    public void firstLaunchShowsGuideThenLogin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Intent guide = shadowOf(welcome).getNextStartedActivity();
        assertEquals(GuideActivity2.class.getName(), guide.getComponent().getClassName());

        // second launch: the guide was seen, so the login check runs and opens the login screen
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (login != null && !LoginActivity2.class.getName().equals(login.getComponent().getClassName())) {
            login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(LoginActivity2.class.getName(), login.getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
