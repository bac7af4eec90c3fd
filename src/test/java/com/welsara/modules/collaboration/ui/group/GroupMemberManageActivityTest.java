package com.welsara.modules.collaboration.ui.group;

import android.accounts.Account;
import android.app.Dialog;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrofen.baoyi.R;
import com.welsara.baixiaobang.BaseApplication;
import com.welsara.common.ui.CommonSendRequestActivity;
import com.welsara.modules.collaboration.data.entity.GroupMemberRole;
import com.welsara.modules.collaboration.data.entity.GroupMemberStatus;
import com.welsara.modules.collaboration.data.model.GroupMember;
import com.welsara.modules.collaboration.datasync.instant.GroupAddMemberRequest;
import com.welsara.modules.collaboration.datasync.instant.GroupCreateRequest;
import com.welsara.modules.collaboration.provider.GroupMemberListGeneralQuery;
import com.welsara.modules.collaboration.service.GroupProviderHelper;
import com.welsara.modules.customer.ui.ContactsImportTest;
import com.welsara.modules.customer.ui.phone.ContactsSelectActivity;
import com.welsara.modules.user.data.model.UserSimpleInfo;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The leader adds a member, makes them admin and removes them; a member exits; the leader disbands. */
@RunWith(RobolectricTestRunner.class)
public class GroupMemberManageActivityTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Test
    public void leaderAddsMemberSetsRoleAndRemoves() {
        TestAccounts.Account member = TestAccounts.loggedIn();
        TestAccounts.loggedIn("team_exp_time", "2099-12-31");
        // the member already works with the leader in another team, so the picker lists them
        groupWith("销售七组", member);
        int groupId = groupWith("销售八组", null);

        GroupMainActivity main = openMain(groupId);
        GroupMemberManageActivity manage = openManage(main);

        // add: the title action opens the picker of users, the bar below confirms
        manage.findViewById(R.id.titlebar_right_layout).performClick();
        CommonSendRequestActivity picker = Robolectric.buildActivity(CommonSendRequestActivity.class,
                shadowOf(manage).getNextStartedActivityForResult().intent).setup().get();
        ListView users = SuspendingActivityTest.findList(picker.getWindow().getDecorView());
        TestAccounts.await(() -> position(users, member.userId) >= 0);
        click(users, position(users, member.userId));
        picker.findViewById(R.id.assoc_layout).performClick();
        TestAccounts.await(picker::isFinishing);
        GroupMember added = GroupProviderHelper.getGroupMember(groupId, member.userId);
        assertEquals(GroupMemberStatus.Normal, added.getMemberStatus());
        assertEquals(GroupMemberRole.Member, added.getMemberRole());

        // back on the team's page and into the member list again: set admin, then remove, from
        // the long-press menu of the member's row
        manage.finish();
        ListView members = SuspendingActivityTest.findList(openManage(main).getWindow().getDecorView());
        TestAccounts.await(() -> position(members, member.userId) >= 0);
        longPressMenu(members, member.userId, manage.getString(R.string.coop_set_admin));
        TestAccounts.await(() -> GroupProviderHelper.getGroupMember(groupId, member.userId).getMemberRole() == GroupMemberRole.Admin);
        longPressMenu(members, member.userId, manage.getString(R.string.coop_remove_member));
        TestAccounts.await(() -> GroupProviderHelper.getGroupMemberLink(groupId, member.userId).getMemberStatus() == GroupMemberStatus.Left);
        TestAccounts.await(() -> position(members, member.userId) < 0);
    }

    /** Adding from the phone's contacts: the contact picked on the contacts screen is invited, and being registered, added. */
    @Test
    public void leaderInvitesPhoneContact() {
        TestAccounts.Account member = TestAccounts.loggedIn();
        TestAccounts.loggedIn("team_exp_time", "2099-12-31");
        int groupId = groupWith("销售十组", null);
        ContactsImportTest.FakeContacts contacts = Robolectric.setupContentProvider(
                ContactsImportTest.FakeContacts.class, ContactsContract.AUTHORITY);
        contacts.addContact("钱同事", member.username);

        GroupMemberManageActivity manage = openManage(openMain(groupId));
        manage.findViewById(R.id.titlebar_right_layout).performClick();
        CommonSendRequestActivity picker = Robolectric.buildActivity(CommonSendRequestActivity.class,
                shadowOf(manage).getNextStartedActivityForResult().intent).setup().get();
        TestAccounts.await(() -> picker.findViewById(R.id.share_phone) != null);
        picker.findViewById(R.id.share_phone).performClick();
        ContactsSelectActivity select = Robolectric.buildActivity(ContactsSelectActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        ListView list = select.findViewById(android.R.id.list);
        TestAccounts.await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        select.findViewById(R.id.next_step).performClick();
        TestAccounts.await(() -> "已添加 1 人".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(select.isFinishing());
    }

    @Test
    public void memberExitsAndLeaderDisbands() {
        TestAccounts.Account member = TestAccounts.loggedIn();
        TestAccounts.Account leader = TestAccounts.loggedIn("team_exp_time", "2099-12-31");
        int groupId = groupWith("销售九组", member);

        // the member leaves: no disband for them, only a confirmation
        TestAccounts.logIn(member.username);
        TestAccounts.manualSync();
        GroupMainActivity main = openMain(groupId);
        Button bottom = main.findViewById(R.id.btn_group_main_exit);
        assertEquals(main.getString(R.string.coop_group_exit), bottom.getText().toString());
        bottom.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        TestAccounts.await(main::isFinishing);
        assertTrue(GroupProviderHelper.getConcernedGroups().isEmpty());

        // the leader disbands with the login password; a wrong one is refused
        TestAccounts.logIn(leader.username);
        main = openMain(groupId);
        disband(main, "wrong-password");
        TestAccounts.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(main.isFinishing());
        assertEquals(1, GroupProviderHelper.getConcernedGroups().size());
        disband(main, TestAccounts.PASSWORD);
        TestAccounts.await(main::isFinishing);
        // automatic sync is off until the user turns it on, so the user syncs by hand
        TestAccounts.manualSync();
        assertTrue(GroupProviderHelper.getConcernedGroups().isEmpty());
        assertEquals(GroupMemberStatus.Left, GroupProviderHelper.getGroupMemberLink(groupId, member.userId).getMemberStatus());
    }

    /** A user the leader shares two teams with is offered once among the users to pick from. */
    @Test
    public void memberOfTwoTeamsListedOnce() {
        TestAccounts.Account member = TestAccounts.loggedIn();
        TestAccounts.loggedIn("team_exp_time", "2099-12-31");
        groupWith("销售十一组", member);
        groupWith("销售十二组", member);
        int rows = 0;
        for (GroupMember user : GroupMemberListGeneralQuery.queryMembers(BaseApplication.getInstance())) {
            if (user.getUserId() == member.userId) {
                rows++;
            }
        }
        assertEquals(1, rows);
    }

    /** A team that is gone (no team in the intent): the member list closes with a toast. */
    @Test
    public void memberListOfMissingTeamCloses() {
        TestAccounts.loggedIn();
        // finished in onCreate, the screen is destroyed next
        GroupMemberManageActivity manage = Robolectric.buildActivity(GroupMemberManageActivity.class).create().destroy().get();
        assertTrue(manage.isFinishing());
        assertEquals(manage.getString(R.string.coop_team_no_exist), ShadowToast.getTextOfLatestToast());
    }

    private static void disband(GroupMainActivity main, String password) {
        main.findViewById(R.id.btn_group_main_exit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.group_edit)).setText(password);
        dialog.findViewById(R.id.positive_button).performClick();
    }

    private static GroupMemberManageActivity openManage(GroupMainActivity main) {
        main.findViewById(R.id.collaboration_group_member_manage).performClick();
        GroupMemberManageActivity manage = Robolectric.buildActivity(GroupMemberManageActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView members = SuspendingActivityTest.findList(manage.getWindow().getDecorView());
        TestAccounts.await(() -> position(members, BaseApplication.getInstance().getCurrentUserId()) >= 0);
        return manage;
    }

    private static GroupMainActivity openMain(int groupId) {
        Intent intent = new Intent(BaseApplication.getInstance(), GroupMainActivity.class)
                .putExtra(GroupMainActivity.EXTRA_GROUP_ID, groupId);
        GroupMainActivity main = Robolectric.buildActivity(GroupMainActivity.class, intent).setup().get();
        TextView title = main.findViewById(R.id.titlebar_title);
        TestAccounts.await(() -> title.getText().length() > 0);
        return main;
    }

    /** as a team the two already share: created by the leader, the member added */
    static int groupWith(String name, TestAccounts.Account member) {
        GroupCreateRequest.RequestData data = new GroupCreateRequest.RequestData();
        data.setmName(name);
        data.setmDetail("");
        int groupId = new GroupCreateRequest().process(data).getGroup().getId();
        if (member != null) {
            GroupAddMemberRequest.RequestData add = new GroupAddMemberRequest.RequestData();
            add.setGroupId(groupId);
            add.setMemberids(String.valueOf(member.userId));
            new GroupAddMemberRequest().process(add);
        }
        return groupId;
    }

    private static void longPressMenu(ListView list, int userId, String item) {
        int position = position(list, userId);
        View row = list.getAdapter().getView(position, null, list);
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row, position, position));
        PopupWindow popup = shadowOf(BaseApplication.getInstance()).getLatestPopupWindow();
        ListView menu = popup.getContentView().findViewById(android.R.id.list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (item.equals(menu.getAdapter().getItem(i))) {
                click(menu, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    private static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static int position(ListView list, int userId) {
        if (list.getAdapter() == null) {
            return -1;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof UserSimpleInfo && ((UserSimpleInfo) item).getUserId() == userId) {
                return i;
            }
        }
        return -1;
    }
}
