package com.welsara.modules.collaboration.ui.group;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.collaboration.data.columns.TeamColumns;
import com.welsara.modules.collaboration.data.entity.Team;
import com.welsara.modules.collaboration.datasync.instant.GroupCreateRequest;
import com.welsara.modules.customer.data.columns.CustomerColumns;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The team's customers, in sections by the member in charge. */
@RunWith(RobolectricTestRunner.class)
public class GroupCustomerActivityTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Test
    public void listsTeamCustomersByLeader() {
        TestAccounts.Account account = TestAccounts.loggedIn("team_exp_time", "2099-12-31");
        GroupCreateRequest.RequestData data = new GroupCreateRequest.RequestData();
        data.setmName("销售四组");
        data.setmDetail("");
        int groupId = new GroupCreateRequest().process(data).getGroup().getId();

        // a customer shared into the team, in the user's charge
        Customer customer = new Customer();
        customer.setName("赵六");
        ProviderFactory.getProvider(CustomerColumns.INSTANCE).insertOrUpdate(customer);
        Team team = new Team();
        team.setAssocType(11);
        team.setAssocId(customer.getId());
        team.setGroupId(groupId);
        team.setLeaderId(account.userId);
        ProviderFactory.getProvider(TeamColumns.INSTANCE).insertOrUpdate(team);

        Intent intent = new Intent(BaseApplication.getInstance(), GroupCustomerActivity.class)
                .putExtra(GroupCustomerActivity.EXTRA_GROUP_ID, groupId);
        GroupCustomerActivity activity = Robolectric.buildActivity(GroupCustomerActivity.class, intent).setup().get();
        ExpandableListView list = findExpandable(activity.getWindow().getDecorView());
        TestAccounts.await(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
    }

    private static ExpandableListView findExpandable(android.view.View view) {
        if (view instanceof ExpandableListView) {
            return (ExpandableListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ExpandableListView found = findExpandable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
