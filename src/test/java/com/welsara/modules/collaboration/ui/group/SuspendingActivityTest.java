package com.welsara.modules.collaboration.ui.group;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cyrofen.baoyi.R;
import com.welsara.baixiaobang.BaseApplication;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.collaboration.data.columns.TeamColumns;
import com.welsara.modules.collaboration.data.entity.GroupTracking;
import com.welsara.modules.collaboration.data.entity.Team;
import com.welsara.modules.collaboration.data.model.GroupCustomer;
import com.welsara.modules.collaboration.provider.GroupCustomerListQuery;
import com.welsara.modules.collaboration.service.TeamProviderHelper;
import com.welsara.modules.collaboration.service.TransferHelper;
import com.welsara.modules.customer.data.columns.CustomerColumns;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.ui.CustomerSendHelper;
import com.welsara.modules.request.data.entity.Request;
import com.welsara.modules.request.service.RequestProviderHelper;
import com.welsara.modules.collaboration.data.model.GroupMember;
import com.welsara.modules.collaboration.service.GroupTrackingProviderHelper;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A team customer transferred to another member; the leader hands a member's customers and work over to another member (接续). */
@RunWith(RobolectricTestRunner.class)
public class SuspendingActivityTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Test
    public void handsMemberWorkOverToLeader() {
        TestAccounts.Account member = TestAccounts.loggedIn();
        TestAccounts.Account leader = TestAccounts.loggedIn("team_exp_time", "2099-12-31");
        int groupId = GroupMemberManageActivityTest.groupWith("销售六组", member);

        Intent intent = new Intent(BaseApplication.getInstance(), SuspendingActivity.class)
                .putExtra(SuspendingActivity.EXTRA_GROUP_ID, groupId)
                .putExtra(SuspendingActivity.EXTRA_SUSPENDING_MEMBER, member.userId);
        SuspendingActivity activity = Robolectric.buildActivity(SuspendingActivity.class, intent).setup().get();
        ListView list = findList(activity.getWindow().getDecorView());
        TestAccounts.await(() -> position(list, leader.userId) >= 0);
        int position = position(list, leader.userId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        TestAccounts.await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        boolean tracked = false;
        for (GroupTracking tracking : GroupTrackingProviderHelper.getGroupTrackingList()) {
            tracked |= tracking.getContent() != null && tracking.getContent().contains("交接给");
        }
        assertTrue(tracked);
    }

    @Test
    public void transfersCustomerToMember() {
        TestAccounts.Account member = TestAccounts.loggedIn();
        TestAccounts.Account leader = TestAccounts.loggedIn("team_exp_time", "2099-12-31");
        int groupId = GroupMemberManageActivityTest.groupWith("销售六组", member);
        Customer customer = new Customer();
        customer.setName("钱七");
        ProviderFactory.getProvider(CustomerColumns.INSTANCE).insertOrUpdate(customer);
        Team team = new Team();
        team.setAssocType(11);
        team.setAssocId(customer.getId());
        team.setGroupId(groupId);
        team.setLeaderId(leader.userId);
        ProviderFactory.getProvider(TeamColumns.INSTANCE).insertOrUpdate(team);

        // as CustomerSendHelper.customerTransfer opens the member picker from the team's customer list
        Intent intent = new Intent(BaseApplication.getInstance(), GroupCustomerActivity.class)
                .putExtra(GroupCustomerActivity.EXTRA_GROUP_ID, groupId);
        GroupCustomerActivity customers = Robolectric.buildActivity(GroupCustomerActivity.class, intent).setup().get();
        GroupCustomer groupCustomer = GroupCustomerListQuery.queryGroupCustomer(customers, customer.getId());
        TransferHelper.redirectToLeaderTransfer(customers, "转移客户", groupCustomer.getTeamGroupId(), groupCustomer,
                groupCustomer.getLeader().getUserId(), CustomerSendHelper.CustomerTransferAction.class, 1009);
        Intent select = shadowOf(customers).getNextStartedActivityForResult().intent;
        TeamMemberSelectActivity activity = Robolectric.buildActivity(TeamMemberSelectActivity.class, select).setup().get();
        ListView list = findList(activity.getWindow().getDecorView());
        TestAccounts.await(() -> position(list, member.userId) >= 0);
        int position = position(list, member.userId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // the tap selects the member, the bar below confirms
        activity.findViewById(R.id.assoc_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        TestAccounts.await(activity::isFinishing);

        Request request = RequestProviderHelper.getPendingTransferRequest(11, TeamProviderHelper.getByAssoc(11, customer.getId()).getUUID());
        assertEquals(member.userId, request.getProcessUserId());
        assertEquals(leader.userId, request.getUserId());
    }

    private static int position(ListView list, int userId) {
        if (list.getAdapter() == null) {
            return -1;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof GroupMember && ((GroupMember) item).getUserId() == userId) {
                return i;
            }
        }
        return -1;
    }

    /** The first list in the view tree. */
    static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
