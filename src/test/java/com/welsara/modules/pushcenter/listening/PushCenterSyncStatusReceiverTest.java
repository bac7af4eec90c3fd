package com.welsara.modules.pushcenter.listening;

import android.app.NotificationManager;
import android.content.Context;

import com.welsara.baixiaobang.home.HomeActivity;
import com.welsara.base.datasync.batch.action.BatchSyncPullActionImpl;
import com.welsara.base.sync.Sync;
import com.welsara.base.sync.SyncStatusReceiver;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.message.data.columns.NoticeColumns;
import com.welsara.modules.message.data.entity.Notice;
import com.welsara.modules.pushcenter.data.columns.PushDataColumns;
import com.welsara.modules.pushcenter.data.entity.PushData;
import com.welsara.modules.pushcenter.service.PushDataProviderHelper;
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

/** When a batch pull stops, pending pushes go to their processors; a processed notice push is shown as a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushCenterSyncStatusReceiverTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    private static PushData push(int type, String dataId) {
        PushData push = new PushData();
        push.setType(type);
        push.setDataId(dataId);
        push.setStatus(PushData.PushDataStatus.Pending);
        push.setReceivedTime(System.currentTimeMillis());
        PushDataProviderHelper.savePushData(push);
        return push;
    }

    private static PushData.PushDataStatus status(PushData push) {
        return ProviderFactory.getProvider(PushDataColumns.INSTANCE).getByLocalId(push.getTableId()).getStatus();
    }

    @Test
    public void processesPendingPushesAfterPull() {
        TestAccounts.loggedIn();
        // home registers the push processors
        Robolectric.buildActivity(HomeActivity.class).setup();
        Notice notice = new Notice();
        notice.setContent("系统将于今晚升级");
        notice.setType(Notice.NoticeType.System);
        ProviderFactory.getProvider(NoticeColumns.INSTANCE).insertOrUpdate(notice);
        PushData known = push(1101, notice.getUUID());
        PushData unknownType = push(9999, "x");
        PushData notYetSynced = push(1101, "not-here");

        Context context = RuntimeEnvironment.getApplication();
        SyncStatusReceiver.notifyEnd(context, BatchSyncPullActionImpl.class.getName(), Sync.StartMode.Auto);
        TestAccounts.await(() -> status(known) == PushData.PushDataStatus.Processed);

        assertEquals(PushData.PushDataStatus.Failed, status(unknownType));
        // a push whose data has not arrived yet stays for the next sync
        assertEquals(PushData.PushDataStatus.Pending, status(notYetSynced));
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        TestAccounts.await(() -> shadowOf(notifications).size() == 1);
        assertEquals("系统将于今晚升级", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());
    }
}
