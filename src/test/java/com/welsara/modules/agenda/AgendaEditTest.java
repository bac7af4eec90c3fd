package com.welsara.modules.agenda;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import android.support.v4.view.ViewPager;

import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.agenda.service.AgendaModifyCriteria;
import com.welsara.modules.agenda.service.AgendaProviderHelper;
import com.welsara.modules.agenda.ui.AgendaDetailActivity;
import com.welsara.modules.agenda.ui.edit.AgendaEditActivity;
import com.welsara.modules.agenda.ui.edit.ServiceRemindDetailActivity;
import com.welsara.modules.calendar.data.model.CalendarData;
import com.welsara.modules.calendar.service.CalendarDataLoader;
import com.welsara.modules.calendar.ui.CalendarItemCreateActivity;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;
import com.cyrofen.baoyi.R;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An agenda's detail and edit; editing "this and later" of a weekly agenda splits the series. */
@RunWith(RobolectricTestRunner.class)
public class AgendaEditTest {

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
    public void editCurrentAndLaterSplitsWeeklyAgenda() {
        LocalDate first = new LocalDate().plusWeeks(1).withDayOfWeek(2);
        Agenda weekly = new Agenda();
        weekly.setContent("周例会");
        weekly.setAgendaCategory(Agenda.AgendaCategory.Normal);
        weekly.setStartTime(first.toDateTimeAtStartOfDay().plusHours(9).toCalendar(Locale.getDefault()));
        weekly.setEndTime(first.toDateTimeAtStartOfDay().plusHours(10).toCalendar(Locale.getDefault()));
        weekly.setAgendaDate(first.toDateTimeAtStartOfDay().toCalendar(Locale.getDefault()));
        weekly.setRepeatType(Agenda.RepeatType.Weekly);
        AgendaProviderHelper.saveAgenda(weekly);

        // opened from the calendar on the third occurrence
        LocalDate third = first.plusWeeks(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgendaDetailActivity.class)
                .putExtra("_id", weekly.getTableId())
                .putExtra("from", AgendaDetailActivity.AGENDA_MODIFY_FROM_CALENDAR)
                .putExtra(AgendaDetailActivity.EXTRA_SELECTED_DATE_IN_MILLIS, third.toDate().getTime());
        final AgendaDetailActivity detail = Robolectric.buildActivity(AgendaDetailActivity.class, intent).setup().get();
        TestAccounts.await(() -> detail.findViewById(R.id.board_container) != null
                && ((android.view.ViewGroup) detail.findViewById(R.id.board_container)).getChildCount() > 0);
        detail.findViewById(R.id.agenda_edit).performClick();

        AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choice).clickOnItem(0); // 只更改当前及将来重复的活动
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent editIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(AgendaEditActivity.class.getName(), editIntent.getComponent().getClassName());

        final AgendaEditActivity edit = Robolectric.buildActivity(AgendaEditActivity.class, editIntent).setup().get();
        TestAccounts.await(() -> edit.findViewById(R.id.agenda_content) != null
                && "周例会".equals(((EditText) edit.findViewById(R.id.agenda_content)).getText().toString()));
        assertTrue(edit.findViewById(R.id.agenda_delete).isShown());
        ((EditText) edit.findViewById(R.id.agenda_content)).setText("周例会(新)");
        edit.onBackPressed(); // the edit screen saves on leaving
        TestAccounts.await(edit::isFinishing);

        assertEquals("周例会", contentOn(first));
        assertEquals("周例会", contentOn(first.plusWeeks(1)));
        assertEquals("周例会(新)", contentOn(third));
        assertEquals("周例会(新)", contentOn(third.plusWeeks(5)));
        assertEquals(null, contentOn(third.plusDays(1)));
    }

    /** 新建事项's 服务 tab offers no 删除服务提醒; a saved reminder's detail does, and deleting removes it. */
    @Test
    public void serviceRemindDeleteOnlyOnSavedReminder() {
        final CalendarItemCreateActivity create = Robolectric.buildActivity(CalendarItemCreateActivity.class).setup().get();
        ((ViewPager) create.findViewById(R.id.pager)).setCurrentItem(CalendarItemCreateActivity.SERVICE_TAB);
        TestAccounts.await(() -> create.findViewById(R.id.service_remind_delete) != null);
        assertFalse(create.findViewById(R.id.service_remind_delete).isShown());

        Agenda remind = save("回访", new LocalDate().plusDays(2), 10);
        remind.setAgendaCategory(Agenda.AgendaCategory.Event);
        AgendaProviderHelper.saveAgenda(remind);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceRemindDetailActivity.redirectTo(from, remind.getTableId());
        final ServiceRemindDetailActivity detail = Robolectric.buildActivity(ServiceRemindDetailActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        TestAccounts.await(() -> detail.findViewById(R.id.service_remind_delete) != null);
        assertTrue(detail.findViewById(R.id.service_remind_delete).isShown());
        detail.findViewById(R.id.service_remind_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        TestAccounts.await(detail::isFinishing);
        assertEquals(null, AgendaProviderHelper.getAgenda(remind.getTableId()));
    }

    /** Several agendas on one day come back in start-time order; a deleted one is gone. */
    @Test
    public void dayListOrderAndDelete() {
        LocalDate day = new LocalDate().plusDays(3);
        Agenda late = save("下午会", day, 15);
        save("早会", day, 8);
        save("午餐", day, 12);
        List<CalendarData> agendas = agendasOn(day);
        assertEquals(3, agendas.size());
        assertTrue(agendas.get(0).getStartTime() < agendas.get(1).getStartTime());
        assertTrue(agendas.get(1).getStartTime() < agendas.get(2).getStartTime());
        assertEquals("早会", agendas.get(0).getContent());

        AgendaProviderHelper.deleteAgenda(late);
        assertEquals(2, agendasOn(day).size());
    }

    /** "This and later" on a one-off agenda saves it whole and hands back the edited agenda. */
    @Test
    public void currentAndLaterOnSingleAgendaReturnsSavedOne() {
        LocalDate day = new LocalDate().plusDays(4);
        Agenda stored = save("拜访", day, 9);
        Agenda edited = AgendaProviderHelper.getAgenda(stored.getTableId());
        edited.setContent("拜访(改)");
        Agenda saved = AgendaProviderHelper.saveAgenda(edited, AgendaModifyCriteria.currentAndLater(day.toDate()));
        assertEquals("拜访(改)", saved.getContent());
        assertEquals("拜访(改)", contentOn(day));
    }

    public static Agenda save(String content, LocalDate day, int hour) {
        Agenda agenda = new Agenda();
        agenda.setContent(content);
        agenda.setAgendaCategory(Agenda.AgendaCategory.Normal);
        agenda.setStartTime(day.toDateTimeAtStartOfDay().plusHours(hour).toCalendar(Locale.getDefault()));
        agenda.setEndTime(day.toDateTimeAtStartOfDay().plusHours(hour + 1).toCalendar(Locale.getDefault()));
        agenda.setAgendaDate(day.toDateTimeAtStartOfDay().toCalendar(Locale.getDefault()));
        agenda.setRepeatType(Agenda.RepeatType.NoRepeat);
        return AgendaProviderHelper.saveAgenda(agenda);
    }

    private static List<CalendarData> agendasOn(LocalDate day) {
        return CalendarDataLoader.loadAgendas(day.toDate()).get(CalendarData.DataType.Agenda.toString());
    }

    private static String contentOn(LocalDate day) {
        List<CalendarData> agendas = agendasOn(day);
        assertTrue(agendas.toString(), agendas.size() <= 1);
        return agendas.isEmpty() ? null : agendas.get(0).getContent();
    }
}
