package com.welsara.modules.remind;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.TextView;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.common.Type;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.agenda.AgendaEditTest;
import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.remind.data.model.RemindInadvance;
import com.welsara.modules.remind.service.RemindService;
import com.welsara.modules.remind.service.Reminder;
import com.welsara.modules.remind.service.RemindProviderHelper;
import com.welsara.modules.remind.ui.alarm.RemindAlarmActivity;
import com.welsara.modules.task.data.columns.TaskColumns;
import com.welsara.modules.task.data.entity.Task;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;
import com.cyrofen.baoyi.R;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reminders become alarms; a fired alarm shows the reminder screen. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    private static final TimeZone DEVICE_ZONE = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(DEVICE_ZONE);
    }

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Before
    public void login() {
        // the app's dates are in China time (BaseApplication sets Joda's zone), as on its phones
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        TestAccounts.loggedIn();
    }

    /**
     * Three tasks at once: due in 2 h with a 30-minute warning (alarm 1.5 h ahead), due in 3 days
     * (outside the 24-hour window: no alarm yet), and one that is done before its time.
     */
    @Test
    public void taskRemindersScheduleAndFire() {
        long dueSoon = new DateTime().plusHours(2).withSecondOfMinute(0).withMillisOfSecond(0).getMillis();
        Task soon = saveTask("回访张总", dueSoon, RemindInadvance.ThirtyMinutes);
        saveTask("季度总结", new DateTime().plusDays(3).getMillis(), RemindInadvance.OnTime);
        Task done = saveTask("买礼品", new DateTime().plusHours(3).getMillis(), RemindInadvance.OnTime);
        assertEquals(2, reminderAlarms().size());
        // a task marked done drops its alarm
        done.setStatus(Task.TaskStatus.Done);
        ProviderFactory.getProvider(TaskColumns.INSTANCE).update(done);

        List<ShadowAlarmManager.ScheduledAlarm> alarms = reminderAlarms();
        assertEquals(1, alarms.size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.get(0);
        long at = alarm.getTriggerAtMs() - SystemClock.elapsedRealtime() + System.currentTimeMillis();
        assertTrue(Math.abs(at - (dueSoon - 30 * 60 * 1000)) < 5000);

        // the alarm goes off: the reminder screen opens with the task
        Application app = RuntimeEnvironment.getApplication();
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        app.sendBroadcast(fired);
        final Intent[] shown = new Intent[1];
        TestAccounts.await(() -> (shown[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(RemindAlarmActivity.class.getName(), shown[0].getComponent().getClassName());
        RemindAlarmActivity screen = Robolectric.buildActivity(RemindAlarmActivity.class, shown[0]).setup().get();
        assertEquals("您有1项任务即将到期", ((TextView) screen.findViewById(R.id.tv_remind_title)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.remind_assoc_tv)).getText().toString().contains("回访张总"));
        // fired once: its alarm is gone
        assertEquals(0, reminderAlarms().size());
    }

    /** An agenda 40 days ahead with the 30-day warning is reminded 30 days before it starts. */
    @Test
    public void monthAheadReminderComesBeforeAgenda() {
        LocalDate day = new LocalDate().plusDays(40);
        Agenda agenda = AgendaEditTest.save("续保", day, 9);
        RemindProviderHelper.saveRemindToAgenda(agenda.getUUID(), 0L, RemindInadvance.Month);

        long expected = day.toDateTimeAtStartOfDay().plusHours(9).minusDays(30).getMillis();
        assertEquals(expected, RemindProviderHelper.getRemind(agenda.getUUID(), Type.AGENDA).getRemindTime());
    }

    /** The reminder service's foreground notification is posted on a channel the app has created. */
    @Test
    public void remindServiceForegroundNotificationHasChannel() {
        RemindService service = Robolectric.buildService(RemindService.class).create().get();
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(foreground.getChannelId() != null && manager.getNotificationChannel(foreground.getChannelId()) != null);
    }

    /** The reminder service, once its load is done, stops (and so drops its foreground notification). */
    @Test
    public void remindServiceStopsAfterLoading() {
        RemindService service = Robolectric.buildService(RemindService.class,
                new Intent("com.welsara.modules.remind.LOAD")).create().startCommand(0, 1).get();
        TestAccounts.await(() -> shadowOf(service).getStopSelfId() == 1);
    }

    private static Task saveTask(String content, long due, RemindInadvance inadvance) {
        Task task = new Task();
        task.setUserId(BaseApplication.getInstance().getCurrentUserId());
        task.setContent(content);
        task.setDueTime(due);
        ProviderFactory.getProvider(TaskColumns.INSTANCE).insert(task);
        RemindProviderHelper.saveRemindToTask(task.getUUID(), inadvance);
        return task;
    }

    private static List<ShadowAlarmManager.ScheduledAlarm> reminderAlarms() {
        Context context = RuntimeEnvironment.getApplication();
        List<ShadowAlarmManager.ScheduledAlarm> result = new ArrayList<ShadowAlarmManager.ScheduledAlarm>();
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (Reminder.class.getName().equals(shadowOf(a.operation).getSavedIntent().getAction())
                    && String.valueOf(shadowOf(a.operation).getSavedIntent().getType()).startsWith("remind-")) {
                result.add(a);
            }
        }
        return result;
    }
}
