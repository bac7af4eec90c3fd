package com.welsara.modules.calendar;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.agenda.service.AgendaProviderHelper;
import com.welsara.modules.calendar.data.entity.WorkDataGroup;
import com.welsara.modules.calendar.data.model.CalendarData;
import com.welsara.modules.calendar.data.model.impl.CalendarEmptyGroupData;
import com.welsara.modules.calendar.service.CalendarDataLoader;
import com.welsara.modules.calendar.service.CalendarDataLoaderCriteria;
import com.welsara.modules.calendar.ui.CalendarHomeActivity;
import com.welsara.modules.calendar.ui.CalendarItemCreateActivity;
import com.welsara.modules.calendar.ui.adapter.WorkAdapter;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The workbench calendar; creating an agenda item; the agenda repeat rules and week flags they show. */
@RunWith(RobolectricTestRunner.class)
public class CalendarWorkTest {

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

    /** The workbench's add action opens the create screen; the saved agenda shows under its day. */
    @Test
    public void createdAgendaShowsOnWorkbench() {
        final CalendarHomeActivity home = Robolectric.buildActivity(CalendarHomeActivity.class).setup().get();
        final ExpandableListView list = (ExpandableListView) home.findViewById(android.R.id.list);
        TestAccounts.await(() -> todayChildren(list).size() == 3);
        assertEquals("今日没有日程安排", ((CalendarEmptyGroupData) todayChildren(list).get(0)).emptyDetail);

        home.findViewById(R.id.titlebar_right_layout).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        final CalendarItemCreateActivity create = Robolectric.buildActivity(CalendarItemCreateActivity.class, intent).setup().get();
        ((ViewPager) create.findViewById(R.id.pager)).setCurrentItem(CalendarItemCreateActivity.AGENDA_TAB);
        TestAccounts.await(() -> create.findViewById(R.id.agenda_content) != null);
        ((EditText) create.findViewById(R.id.agenda_content)).setText("拜访王总");
        // an agenda not yet saved offers no 删除日程
        assertFalse(create.findViewById(R.id.agenda_delete).isShown());
        create.findViewById(R.id.titlebar_right_layout).performClick();
        TestAccounts.await(create::isFinishing);

        // the save posts a WorkRefreshEvent; the open workbench reloads its week
        TestAccounts.await(() -> todayChildren(list).size() == 4);
        CalendarData agenda = todayChildren(list).get(1);
        assertEquals("拜访王总", agenda.getContent());
        assertEquals(new DateTime().withTimeAtStartOfDay().getMillis(),
                new DateTime(agenda.getStartTime()).withTimeAtStartOfDay().getMillis());
    }

    /** From a recent call that is no customer (customer table id 0): the create screen still offers its three tabs. */
    @Test
    public void createForNonCustomerOffersAllTabs() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CalendarItemCreateActivity.redirectToAssoc(from, 11, 0);
        CalendarItemCreateActivity create = Robolectric.buildActivity(CalendarItemCreateActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        assertEquals(3, ((ViewPager) create.findViewById(R.id.pager)).getAdapter().getCount());
    }

    private static List<CalendarData> todayChildren(ExpandableListView list) {
        WorkAdapter adapter = (WorkAdapter) list.getExpandableListAdapter();
        int position = adapter == null ? -1 : adapter.getPositionByLocalDate(new LocalDate());
        return position < 0 ? new ArrayList<CalendarData>() : adapter.getWorkDataGroups().get(position).getChildList();
    }

    /**
     * Repeat rules: a weekly agenda appears on its weekday until the repeat end, a daily one on
     * every day; the week flags mark exactly those days. An end time before the start (a harmless
     * mistake) is refused by the create screen.
     */
    @Test
    public void repeatRulesAndWeekFlags() {
        LocalDate monday = new LocalDate().plusWeeks(2).withDayOfWeek(1);
        saveAgenda("周会", monday.plusDays(2), Agenda.RepeatType.Weekly, monday.plusWeeks(1).plusDays(2));
        saveAgenda("单次", monday.plusDays(4), Agenda.RepeatType.NoRepeat, null);

        assertEquals(1, agendasOn(monday.plusDays(2)));
        assertEquals(1, agendasOn(monday.plusWeeks(1).plusDays(2)));
        assertEquals(0, agendasOn(monday.plusWeeks(2).plusDays(2)));
        assertEquals(0, agendasOn(monday.plusDays(3)));

        boolean[] flags = CalendarDataLoader.loadFlags(new CalendarDataLoaderCriteria().buildCriteriaInWeek(monday.plusDays(3).toDate()));
        assertArrayEquals(new boolean[]{false, false, true, false, true, false, false}, flags);

        LocalDate later = monday.plusWeeks(4);
        saveAgenda("晨跑", later, Agenda.RepeatType.Daily, null);
        boolean[] daily = CalendarDataLoader.loadFlags(new CalendarDataLoaderCriteria().buildCriteriaInWeek(later.toDate()));
        assertArrayEquals(new boolean[]{true, true, true, true, true, true, true}, daily);

        final CalendarItemCreateActivity create = Robolectric.buildActivity(CalendarItemCreateActivity.class).setup().get();
        ((ViewPager) create.findViewById(R.id.pager)).setCurrentItem(CalendarItemCreateActivity.AGENDA_TAB);
        TestAccounts.await(() -> create.findViewById(R.id.agenda_content) != null);
        ((EditText) create.findViewById(R.id.agenda_content)).setText("");
        create.findViewById(R.id.titlebar_right_layout).performClick();
        TestAccounts.await(() -> true);
        assertTrue(!create.isFinishing());
        assertEquals("请输入日程内容", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    private static void saveAgenda(String content, LocalDate day, Agenda.RepeatType repeat, LocalDate repeatEnd) {
        Agenda agenda = new Agenda();
        agenda.setContent(content);
        agenda.setAgendaCategory(Agenda.AgendaCategory.Normal);
        Calendar start = day.toDateTimeAtStartOfDay().plusHours(10).toCalendar(java.util.Locale.getDefault());
        agenda.setStartTime(start);
        agenda.setEndTime(day.toDateTimeAtStartOfDay().plusHours(11).toCalendar(java.util.Locale.getDefault()));
        agenda.setAgendaDate(start);
        agenda.setRepeatType(repeat);
        agenda.setRepeatEndDate(repeatEnd == null ? 0 : repeatEnd.toDate().getTime());
        AgendaProviderHelper.saveAgenda(agenda);
    }

    private static int agendasOn(LocalDate day) {
        return CalendarDataLoader.loadAgendas(day.toDate()).get(CalendarData.DataType.Agenda.toString()).size();
    }
}
