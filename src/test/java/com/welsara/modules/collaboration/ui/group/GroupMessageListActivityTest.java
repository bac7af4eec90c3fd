package com.welsara.modules.collaboration.ui.group;

import android.widget.ListView;

import com.welsara.modules.collaboration.data.model.GroupMessage;
import com.welsara.modules.collaboration.datasync.instant.GroupCreateRequest;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** J40: the team feed lists what happened in the user's teams and marks it read. */
@RunWith(RobolectricTestRunner.class)
public class GroupMessageListActivityTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Test
    public void showsTeamTrackingAndMarksItRead() {
        TestAccounts.loggedIn("team_exp_time", "2099-12-31");
        GroupCreateRequest.RequestData team = new GroupCreateRequest.RequestData();
        team.setmName("销售三组");
        team.setmDetail("");
        new GroupCreateRequest().process(team);
        assertEquals(1, GroupMessageListActivity.getGroupMessageUnreadCount());

        GroupMessageListActivity activity = Robolectric.buildActivity(GroupMessageListActivity.class).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        TestAccounts.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        GroupMessage message = (GroupMessage) list.getAdapter().getItem(0);
        assertEquals("销售三组", message.getTracking().getGroupName());
        assertEquals(0, GroupMessageListActivity.getGroupMessageUnreadCount());
    }
}
