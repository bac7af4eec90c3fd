package com.welsara.modules.tracking;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrofen.baoyi.R;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.task.data.columns.TaskColumns;
import com.welsara.modules.task.data.entity.Task;
import com.welsara.modules.tracking.data.columns.TrackingColumns;
import com.welsara.modules.tracking.data.entity.Tracking;
import com.welsara.modules.tracking.data.model.TrackingMessage;
import com.welsara.modules.tracking.service.TrackingProviderHelper;
import com.welsara.modules.tracking.ui.TrackingMessageListActivity;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The tracking feed shows what others did on my tasks, newest first, and marks it read. */
@RunWith(RobolectricTestRunner.class)
public class TrackingFeedTest {

    private static final TimeZone DEVICE_ZONE = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(DEVICE_ZONE);
    }

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Test
    public void feedShowsOthersTrackingAndMarksRead() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        TestAccounts.loggedIn();
        Task task = new Task();
        task.setUserId(BaseApplication.getInstance().getCurrentUserId());
        task.setContent("整理报价单");
        ProviderFactory.getProvider(TaskColumns.INSTANCE).insert(task);

        // my own entry stays out of the feed; two by a team member (as a sync brings them) show
        save(task, 0, "我创建了任务", 1000);
        save(task, 9001, "同事更新了任务", 2000);
        save(task, 9001, "同事完成了任务", 3000);
        assertEquals(2, TrackingMessageListActivity.getTrackingUnreadCount());

        TrackingMessageListActivity feed = Robolectric.buildActivity(TrackingMessageListActivity.class).setup().get();
        final ListView list = (ListView) feed.findViewById(android.R.id.list);
        TestAccounts.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals("同事完成了任务", ((TrackingMessage) adapter.getItem(0)).getTracking().getContent());
        assertEquals("同事更新了任务", ((TrackingMessage) adapter.getItem(1)).getTracking().getContent());
        assertEquals(0, TrackingMessageListActivity.getTrackingUnreadCount());
    }

    /** A team member's deletion of my task reads as a deletion in the feed. */
    @Test
    public void deletionShowsAsDeleted() {
        TestAccounts.loggedIn();
        Task task = new Task();
        task.setUserId(BaseApplication.getInstance().getCurrentUserId());
        task.setContent("整理报价单");
        ProviderFactory.getProvider(TaskColumns.INSTANCE).insert(task);
        save(task, 9001, "整理报价单", 1000, Tracking.TrackingType.InfoDelete);

        TrackingMessageListActivity feed = Robolectric.buildActivity(TrackingMessageListActivity.class).setup().get();
        final ListView list = (ListView) feed.findViewById(android.R.id.list);
        TestAccounts.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        String line = ((TextView) row.findViewById(R.id.tv_operate_typeName)).getText().toString();
        assertTrue(line, line.endsWith("删除了任务资料"));
    }

    private static void save(Task task, int userId, String content, long offset) {
        save(task, userId, content, offset, Tracking.TrackingType.InfoUpdated);
    }

    private static void save(Task task, int userId, String content, long offset, Tracking.TrackingType type) {
        Tracking tracking = new Tracking();
        tracking.setUserId(userId);
        tracking.setAssocType(15);
        tracking.setAssocId(task.getId());
        tracking.setType(type);
        tracking.setContent(content);
        tracking.setCreateTime(System.currentTimeMillis() - 10000 + offset);
        ProviderFactory.getProvider(TrackingColumns.INSTANCE).insert(tracking);
    }
}
