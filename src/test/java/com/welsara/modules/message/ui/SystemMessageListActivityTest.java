package com.welsara.modules.message.ui;

import android.widget.ListView;

import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.message.data.columns.NoticeColumns;
import com.welsara.modules.message.data.entity.Notice;
import com.welsara.modules.message.service.NoticeProviderHelper;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The system messages list shows the stored notices, marks them read, and deletes one on request. */
@RunWith(RobolectricTestRunner.class)
public class SystemMessageListActivityTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    private static void notice(String content, Notice.NoticeType type) {
        Notice notice = new Notice();
        notice.setContent(content);
        notice.setType(type);
        ProviderFactory.getProvider(NoticeColumns.INSTANCE).insertOrUpdate(notice);
    }

    @Test
    public void listsMarksReadAndDeletes() {
        TestAccounts.loggedIn();
        notice("系统将于今晚升级", Notice.NoticeType.System);
        notice("新功能上线", Notice.NoticeType.Notice);
        assertEquals(2, SystemMessageListActivity.getSystemMessageUnreadCount());

        SystemMessageListActivity activity = Robolectric.buildActivity(SystemMessageListActivity.class).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        TestAccounts.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(0, SystemMessageListActivity.getSystemMessageUnreadCount());

        // long click, "删除消息"
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(android.R.id.list);
        shadowOf(menu).performItemClick(0);
        TestAccounts.await(() -> NoticeProviderHelper.getNoticeCount() == 1);
        TestAccounts.await(() -> list.getAdapter().getCount() == 1);
    }
}
