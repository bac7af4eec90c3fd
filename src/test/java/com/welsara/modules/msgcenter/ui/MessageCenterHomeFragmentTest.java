package com.welsara.modules.msgcenter.ui;

import android.Manifest;
import android.accounts.Account;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welsara.baixiaobang.home.HomeActivity;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.collaboration.datasync.instant.GroupCreateRequest;
import com.welsara.modules.message.data.columns.NoticeColumns;
import com.welsara.modules.message.data.entity.Notice;
import com.welsara.modules.message.ui.SystemMessageListActivity;
import com.welsara.modules.note.NoteListActivity;
import com.welsara.modules.note.service.NoteProviderHelper;
import com.welsara.modules.tracking.ui.TrackingMessageListActivity;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;
import com.cyrofen.baoyi.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's message tab counts what waits in the inbox and opens the lists. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterHomeFragmentTest {

    private static final String NOTHING = "恭喜你，本条目没有未处理信息";

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Before
    public void permissions() {
        // the counts load only once the contacts, call log and SMS permissions are held
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_SMS);
    }

    private static void notice(String content) {
        Notice notice = new Notice();
        notice.setContent(content);
        notice.setType(Notice.NoticeType.System);
        ProviderFactory.getProvider(NoticeColumns.INSTANCE).insertOrUpdate(notice);
    }

    private static View messageTab(HomeActivity home) {
        home.findViewById(R.id.home_tab_message).performClick();
        TestAccounts.await(() -> home.getSupportFragmentManager().findFragmentByTag("home_tab_1") != null);
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag("home_tab_1");
        assertEquals(MessageCenterHomeFragment.class, tab.getClass());
        return tab.getView();
    }

    private static TextView hint(View inbox, int row) {
        return (TextView) inbox.findViewById(row).findViewById(R.id.tv_message_hint_content);
    }

    private static TextView badge(View inbox, int row) {
        return (TextView) inbox.findViewById(row).findViewById(R.id.tv_hint_dot);
    }

    @Test
    public void countsNotesAndMessagesAndOpensTheirLists() {
        TestAccounts.loggedIn("team_exp_time", "2099-12-31");
        NoteProviderHelper.savePureTextNote("明天带样品", 0, 0);
        NoteProviderHelper.savePureTextNote("问问报价", 0, 0);
        notice("系统将于今晚升级");
        GroupCreateRequest.RequestData team = new GroupCreateRequest.RequestData();
        team.setmName("销售三组");
        team.setmDetail("");
        new GroupCreateRequest().process(team);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View inbox = messageTab(home);
        TestAccounts.await(() -> "现有2条笔记未整理归档".equals(hint(inbox, R.id.layout_tracking_unsort_note).getText().toString()));
        assertEquals("2", badge(inbox, R.id.layout_tracking_unsort_note).getText().toString());
        assertEquals("笔记整理箱", ((TextView) inbox.findViewById(R.id.layout_tracking_unsort_note)
                .findViewById(R.id.tv_message_title)).getText().toString());
        // one unread system notice + one team message (the new team)
        TestAccounts.await(() -> "2条动态消息未处理".equals(hint(inbox, R.id.layout_tracking_contacts).getText().toString()));
        assertEquals(View.VISIBLE, badge(inbox, R.id.layout_tracking_contacts).getVisibility());
        assertEquals("2", badge(inbox, R.id.layout_tracking_contacts).getText().toString());
        TestAccounts.await(() -> NOTHING.equals(hint(inbox, R.id.layout_scan_card).getText().toString()));
        assertEquals(View.GONE, badge(inbox, R.id.layout_scan_card).getVisibility());

        inbox.findViewById(R.id.layout_tracking_unsort_note).performClick();
        assertEquals(NoteListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        inbox.findViewById(R.id.layout_tracking_contacts).performClick();
        Intent feed = shadowOf(home).getNextStartedActivity();
        assertEquals(TrackingMessageListActivity.class.getName(), feed.getComponent().getClassName());
        assertEquals(11, feed.getIntExtra(TrackingMessageListActivity.EXTRA_ASSOC_TYPE, 0));
    }

    /** A notice the operator posts on the server comes with the user's sync and reads in the feed the inbox opens. */
    @Test
    public void systemMessageFromTheServerReadsInTheFeed() {
        TestAccounts.Account account = TestAccounts.loggedIn();
        TestServer.get().postSystemMessage(account.username, Notice.NoticeType.Notice.code, "新功能上线：客户标签", null);
        TestAccounts.manualSync();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View inbox = messageTab(home);
        TestAccounts.await(() -> "1条动态消息未处理".equals(hint(inbox, R.id.layout_tracking_contacts).getText().toString()));
        inbox.findViewById(R.id.layout_tracking_contacts).performClick();
        TrackingMessageListActivity feed = Robolectric.buildActivity(TrackingMessageListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = feed.findViewById(android.R.id.list);
        TestAccounts.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("保易团队", ((TextView) row.findViewById(R.id.tv_operator)).getText().toString());
        assertEquals("新功能上线：客户标签", ((TextView) row.findViewById(R.id.tv_message_content)).getText().toString());
    }

    /**
     * Back from a list that marked the notices read, the row drops to "nothing pending" and hides its
     * badge; so does the home screen's message tab.
     */
    @Test
    public void countsRefreshOnResumeAfterReading() {
        TestAccounts.loggedIn();
        notice("新功能上线");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        View inbox = messageTab(controller.get());
        TestAccounts.await(() -> "1条动态消息未处理".equals(hint(inbox, R.id.layout_tracking_contacts).getText().toString()));
        View tabBadge = controller.get().findViewById(R.id.home_tab_message_badge);
        TestAccounts.await(() -> tabBadge.getVisibility() == View.VISIBLE);

        controller.pause();
        Robolectric.buildActivity(SystemMessageListActivity.class).setup();
        TestAccounts.await(() -> SystemMessageListActivity.getSystemMessageUnreadCount() == 0);
        controller.resume();
        TestAccounts.await(() -> NOTHING.equals(hint(inbox, R.id.layout_tracking_contacts).getText().toString()));
        assertEquals(View.GONE, badge(inbox, R.id.layout_tracking_contacts).getVisibility());
        TestAccounts.await(() -> tabBadge.getVisibility() == View.GONE);
    }
}
