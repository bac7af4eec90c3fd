package com.welsara.modules.collaboration.ui.group;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrofen.baoyi.R;
import com.welsara.modules.collaboration.data.entity.GroupMemberRole;
import com.welsara.modules.collaboration.data.entity.GroupTracking;
import com.welsara.modules.collaboration.data.model.GroupMessage;
import com.welsara.modules.collaboration.datasync.instant.GroupSetMemberRoleRequest;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The team feed tells what others did in the user's teams, the one who acted first, and marks it read. */
@RunWith(RobolectricTestRunner.class)
public class GroupMessageListActivityTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Test
    public void showsRoleChangeByAnotherMemberAndMarksItRead() {
        TestAccounts.Account member = TestAccounts.loggedIn();
        TestAccounts.Account leader = TestAccounts.loggedIn("team_exp_time", "2099-12-31");
        int groupId = GroupMemberManageActivityTest.groupWith("销售三组", member);
        GroupSetMemberRoleRequest.RequestData role = new GroupSetMemberRoleRequest.RequestData();
        role.setGroupId(groupId);
        role.setMemberids(String.valueOf(member.userId));
        role.setGroupMemberRole(GroupMemberRole.Admin);
        new GroupSetMemberRoleRequest().process(role);

        // the member's app learns of it by sync
        TestAccounts.logIn(member.username);
        TestAccounts.manualSync();
        GroupMessageListActivity activity = Robolectric.buildActivity(GroupMessageListActivity.class).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        TestAccounts.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        int position = 0;
        while (((GroupMessage) list.getAdapter().getItem(position)).getTracking().getTrackingType() != GroupTracking.TrackingType.AdminSet) {
            position++;
        }
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(leader.username + " 将 你 设为管理员【销售三组】",
                ((TextView) row.findViewById(R.id.tv_message_content)).getText().toString());
        assertEquals(0, GroupMessageListActivity.getGroupMessageUnreadCount());
    }
}
