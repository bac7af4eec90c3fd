package com.welsara.modules.push;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.welsara.baixiaobang.home.HomeActivity;
import com.welsara.config.SysConfig;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The service home starts schedules the function-not-used reminders; a fired one is posted as a notification. */
@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {

    private static final List<String> FNU_ACTIONS = Arrays.asList(FNUConstant.AC_VOICE, FNUConstant.AC_REMIND,
            FNUConstant.AC_ORDER_MANAGE, FNUConstant.AC_CUSTOMER_MANAGE, FNUConstant.AC_INTELLIGENCE,
            FNUConstant.AC_WORKBENCH, FNUConstant.AC_MESSAGE_CENTER);

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    /** Logs in, starts home and creates the service it started. */
    private static void startService() {
        TestAccounts.loggedIn();
        Robolectric.buildActivity(HomeActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(MyService.class, started).create();
    }

    private static ShadowAlarmManager alarms() {
        Context context = RuntimeEnvironment.getApplication();
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    private static List<ShadowAlarmManager.ScheduledAlarm> scheduled(String action) {
        List<ShadowAlarmManager.ScheduledAlarm> found = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (alarm.operation != null && action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                found.add(alarm);
            }
        }
        return found;
    }

    @Test
    public void schedulesFunctionNotUsedRemindersAndPostsAFiredOne() {
        startService();
        // each function is reminded at 10, 16 and 20 o'clock
        for (String action : FNU_ACTIONS) {
            assertEquals(action, 3, scheduled(action).size());
        }

        Context context = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(notifications).getNotification(1));
        alarms().fireAlarm(scheduled(FNUConstant.AC_VOICE).get(0));
        TestAccounts.await(() -> shadowOf(notifications).getNotification(1) != null);

        PushBean voice = FNUUtils.getFNUBean(context, FNUConstant.AC_VOICE, 0);
        Notification posted = shadowOf(notifications).getNotification(1);
        assertEquals(voice.title, shadowOf(posted).getContentTitle());
        assertEquals(voice.content, shadowOf(posted).getContentText());
    }

    @Test
    public void reminderCountsFromLastUse() {
        // the voice function was last used a month ago: its reminder time has passed, none is set
        SysConfig.setLong(FNUConstant.AC_VOICE, System.currentTimeMillis() - 30L * 24 * 3600 * 1000);
        startService();
        assertEquals(0, scheduled(FNUConstant.AC_VOICE).size());

        // leaving the record screen sets it again, 9 days after today (at 10, 16 and 20 o'clock)
        FNUUtils.onFunUseEnd(RuntimeEnvironment.getApplication(), FNUConstant.AC_VOICE);
        List<ShadowAlarmManager.ScheduledAlarm> voice = scheduled(FNUConstant.AC_VOICE);
        assertEquals(3, voice.size());
        long inDays = (voice.get(0).getTriggerAtMs() - SystemClock.elapsedRealtime()) / (24 * 3600 * 1000L);
        assertTrue("in " + inDays + " days", inDays == 8 || inDays == 9);
    }
}
