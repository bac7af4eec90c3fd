package com.welsara.modules.collaboration.ui.group;

import android.content.Intent;
import android.widget.EditText;

import com.cyrofen.baoyi.R;
import com.welsara.baixiaobang.BaseApplication;
import com.welsara.modules.collaboration.data.entity.Group;
import com.welsara.modules.collaboration.service.GroupProviderHelper;
import com.welsara.modules.collaboration.service.TeamPermissionVerification;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Create a team; the team package (team_exp_time) decides whether it may. */
@RunWith(RobolectricTestRunner.class)
public class GroupCreateActivityTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    private static GroupCreateActivity create(String name) {
        GroupCreateActivity activity = Robolectric.buildActivity(GroupCreateActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_group_create_groupname)).setText(name);
        ((EditText) activity.findViewById(R.id.et_group_create_groupdetail)).setText("华东区");
        activity.findViewById(R.id.titlebar_right_layout).performClick();
        return activity;
    }

    @Test
    public void createsTeamWithTeamPackage() {
        TestAccounts.Account account = TestAccounts.loggedIn("team_exp_time", "2099-12-31");
        TestAccounts.await(() -> !BaseApplication.getInstance().getCurrentUser().isTeamExpired());
        GroupCreateActivity activity = create("销售一组");
        TestAccounts.await(activity::isFinishing);

        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupMainActivity.class.getName(), main.getComponent().getClassName());
        List<Group> groups = GroupProviderHelper.getConcernedGroups();
        assertEquals(1, groups.size());
        assertEquals("销售一组", groups.get(0).getName());
        assertEquals(account.userId, groups.get(0).getLeaderId());
        assertTrue(TeamPermissionVerification.hasTeamAccess(activity));
    }

    @Test
    public void withoutTeamPackageNothingIsCreated() {
        TestAccounts.loggedIn();
        create("");
        assertEquals("请输入团队名称", ShadowToast.getTextOfLatestToast());

        GroupCreateActivity activity = create("销售二组");
        TestAccounts.await(() -> "团队协作高级帐户未开通或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertTrue(GroupProviderHelper.getConcernedGroups().isEmpty());
        assertFalse(TeamPermissionVerification.hasTeamAccess(activity));
        assertEquals("您的协作账户已过期，请升级或续费", ShadowToast.getTextOfLatestToast());
    }
}
