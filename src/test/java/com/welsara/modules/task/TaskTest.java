package com.welsara.modules.task;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TimePicker;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.calendar.data.model.CalendarData;
import com.welsara.modules.calendar.ui.CalendarItemCreateActivity;
import com.welsara.modules.remind.data.entity.Remind;
import com.welsara.modules.remind.data.model.RemindInadvance;
import com.welsara.modules.remind.service.RemindProviderHelper;
import com.welsara.modules.tags.ui.TagsActivity;
import com.welsara.modules.task.data.columns.TaskColumns;
import com.welsara.modules.task.data.entity.Task;
import com.welsara.modules.task.ui.TaskCreateActivity;
import com.welsara.modules.task.ui.TaskDetailActivity;
import com.welsara.modules.task.ui.TaskExpandListActivity;
import com.welsara.modules.task.ui.TaskToDoActivity;
import com.welsara.modules.task.ui.TaskToDoRemind;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;
import com.cyrofen.baoyi.R;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Creating a task with a due time, the task list, the 9:00/14:00 to-do alarm and its popup. */
@RunWith(RobolectricTestRunner.class)
public class TaskTest {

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

    @Test
    public void createTaskWithDueTimeAndListIt() {
        final CalendarItemCreateActivity create = Robolectric.buildActivity(CalendarItemCreateActivity.class).setup().get();
        TestAccounts.await(() -> create.findViewById(R.id.task_detail_edit) != null);
        ((EditText) create.findViewById(R.id.task_detail_edit)).setText("给李总寄合同");
        // a task not yet saved offers no 删除任务
        assertFalse(create.findViewById(R.id.task_detail_delete).isShown());

        // the due time: tomorrow 10:30, picked in the date-time dialog
        DateTime due = new DateTime().plusDays(1).withTimeAtStartOfDay().plusHours(10).plusMinutes(30);
        create.findViewById(R.id.task_detail_remind_time).findViewById(R.id.calendar_item_detail_layout).performClick();
        View decor = create.getWindow().getDecorView();
        ((DatePicker) decor.findViewById(R.id.date_picker)).updateDate(due.getYear(), due.getMonthOfYear() - 1, due.getDayOfMonth());
        ((TimePicker) decor.findViewById(R.id.time_picker)).setHour(10);
        ((TimePicker) decor.findViewById(R.id.time_picker)).setMinute(30);
        decor.findViewById(R.id.dialog_positive).performClick();

        create.findViewById(R.id.titlebar_right_layout).performClick();
        TestAccounts.await(create::isFinishing);

        Task task = ProviderFactory.getProvider(TaskColumns.INSTANCE).get("content = ?", new String[]{"给李总寄合同"});
        // the picker keeps the minute; seconds are zeroed
        assertEquals(due.getMillis() / 1000, task.getDueTime() / 1000);
        Remind remind = RemindProviderHelper.getRemind(task.getUUID(), 15);
        assertEquals(RemindInadvance.OnTime, remind.getRemindInadvance());

        final TaskExpandListActivity list = Robolectric.buildActivity(TaskExpandListActivity.class).setup().get();
        TestAccounts.await(() -> listed(list).contains("给李总寄合同"));

        // a task without content is refused (a harmless mistake)
        final CalendarItemCreateActivity empty = Robolectric.buildActivity(CalendarItemCreateActivity.class).setup().get();
        TestAccounts.await(() -> empty.findViewById(R.id.task_detail_edit) != null);
        empty.findViewById(R.id.titlebar_right_layout).performClick();
        assertEquals("请输入任务内容", ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());
    }

    /** The task type beside the task text (bound by resource number): a type added in its picker and chosen there becomes the task's text. */
    @Test
    public void chosenTaskTypeIsTheText() {
        final CalendarItemCreateActivity create = Robolectric.buildActivity(CalendarItemCreateActivity.class).setup().get();
        TestAccounts.await(() -> create.findViewById(R.id.task_detail_edit) != null);
        create.findViewById(R.id.iv_task_type).performClick();
        Intent picker = shadowOf(create).getNextStartedActivity();
        assertEquals(TagsActivity.class.getName(), picker.getComponent().getClassName());

        TagsActivity types = Robolectric.buildActivity(TagsActivity.class, picker).setup().get();
        ViewGroup flow = (ViewGroup) types.findViewById(R.id.tag_flowLayout);
        flow.getChildAt(flow.getChildCount() - 2).performClick(); // the add button, before the remove one
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.group_edit)).setText("回访");
        dialog.findViewById(R.id.positive_button).performClick();
        flow.getChildAt(0).findViewById(R.id.root).performClick(); // one choice: picking it returns
        assertTrue(types.isFinishing());
        shadowOf(create).receiveResult(picker, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals("回访", ((EditText) create.findViewById(R.id.task_detail_edit)).getText().toString());

        create.findViewById(R.id.titlebar_right_layout).performClick();
        TestAccounts.await(create::isFinishing);
        assertNotNull(ProviderFactory.getProvider(TaskColumns.INSTANCE).get("content = ?", new String[]{"回访"}));
    }

    private static List<String> listed(TaskExpandListActivity activity) {
        List<String> contents = new ArrayList<String>();
        ExpandableListView view = (ExpandableListView) activity.findViewById(android.R.id.list);
        ExpandableListAdapter adapter = view == null ? null : view.getExpandableListAdapter();
        if (adapter != null) {
            for (int g = 0; g < adapter.getGroupCount(); g++) {
                for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                    contents.add(((Task) adapter.getChild(g, c)).getContent());
                }
            }
        }
        return contents;
    }

    /** The to-do run: today's notification counts today's task; the to-do popup lists it. */
    @Test
    public void todayNotificationAndToDoPopup() {
        Task task = new Task();
        task.setUserId(BaseApplication.getInstance().getCurrentUserId());
        task.setContent("交保单");
        task.setDueTime(new DateTime().withTimeAtStartOfDay().plusHours(23).getMillis());
        ProviderFactory.getProvider(TaskColumns.INSTANCE).insert(task);

        Context context = RuntimeEnvironment.getApplication();
        TaskToDoRemind.loadToDayRemind(context);
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        TestAccounts.await(() -> shadowOf(manager).getAllNotifications().size() == 1);
        assertEquals("日程(0)待办(1)服务(0)", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText().toString());

        final TaskToDoActivity popup = Robolectric.buildActivity(TaskToDoActivity.class).setup().get();
        final ExpandableListView list = (ExpandableListView) popup.findViewById(android.R.id.list);
        TestAccounts.await(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1);
        List<String> contents = new ArrayList<String>();
        for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(0); c++) {
            contents.add(((CalendarData) list.getExpandableListAdapter().getChild(0, c)).getContent());
        }
        assertTrue(contents.toString(), contents.contains("交保单"));
    }

    /** 今日安排's add opens 添加任务, whose title bar shows 保存; tapping it saves the task. */
    @Test
    public void addTaskFromToDoSavesWithTitlebarSave() {
        TaskToDoActivity popup = Robolectric.buildActivity(TaskToDoActivity.class).setup().get();
        popup.findViewById(R.id.todo_task_add).performClick();
        Intent intent = shadowOf(popup).getNextStartedActivity();
        final TaskCreateActivity create = Robolectric.buildActivity(TaskCreateActivity.class, intent).setup().get();
        TestAccounts.await(() -> create.findViewById(R.id.task_detail_edit) != null);
        TextView save = (TextView) create.findViewById(R.id.titlebar_right_text);
        assertTrue(save.isShown());
        assertEquals("保存", save.getText().toString());
        assertFalse(create.findViewById(R.id.task_detail_delete).isShown());

        ((EditText) create.findViewById(R.id.task_detail_edit)).setText("回访张姐");
        create.findViewById(R.id.titlebar_right_layout).performClick();
        TestAccounts.await(create::isFinishing);
        assertNotNull(ProviderFactory.getProvider(TaskColumns.INSTANCE).get("content = ?", new String[]{"回访张姐"}));
    }

    /** The to-do alarm goes to the next of 9:00 and 14:00, never further than that slot. */
    @Test
    public void toDoAlarmAtNextNineOrTwo() {
        Context context = RuntimeEnvironment.getApplication();
        TaskToDoRemind.setToDoTasksAlarm(context);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (TaskToDoRemind.class.getName().equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                alarm = a;
            }
        }
        long now = System.currentTimeMillis();
        long at = alarm.getTriggerAtMs() - SystemClock.elapsedRealtime() + now;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(at);
        assertTrue(cal.get(Calendar.HOUR_OF_DAY) == 9 || cal.get(Calendar.HOUR_OF_DAY) == 14);
        assertEquals(0, cal.get(Calendar.MINUTE));
        assertTrue(at > now);
        // no 9:00 or 14:00 lies between now and the alarm
        DateTime slot = new DateTime(now).withTimeAtStartOfDay();
        for (int day = 0; day < 2; day++, slot = slot.plusDays(1)) {
            for (int hour : new int[]{9, 14}) {
                long s = slot.plusHours(hour).getMillis();
                assertFalse(s > now && s < at - 1000);
            }
        }
    }

    /** A task's detail screen, opened as the list opens it: the delete bar (bound by resource number) asks, and confirming removes the task. */
    @Test
    public void deleteTaskFromDetail() {
        Task task = new Task();
        task.setUserId(BaseApplication.getInstance().getCurrentUserId());
        task.setContent("退保");
        ProviderFactory.getProvider(TaskColumns.INSTANCE).insert(task);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        TaskDetailActivity.redirctTo(list, task.getTableId());
        Intent intent = shadowOf(list).getNextStartedActivity();
        final TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class, intent).setup().get();
        TestAccounts.await(() -> "退保".equals(((EditText) detail.findViewById(R.id.task_detail_edit)).getText().toString()));

        assertTrue(detail.findViewById(R.id.task_detail_delete).isShown());
        detail.findViewById(R.id.task_detail_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        TestAccounts.await(detail::isFinishing);

        assertNull(ProviderFactory.getProvider(TaskColumns.INSTANCE).getByLocalId(task.getTableId()));
    }
}
