/*
 * Shows one group's home page: the group name as the title, a grid of member portraits, entries to
 * the group's customers, member management and group info, and a bottom button to exit or disband
 * the group. The group id arrives as an intent extra, and runGetMemberList loads the Group into
 * mGroup in the background, builds one grid item per member with a removable flag, and then sets
 * up the role-dependent parts of the screen. Every handler that reads mGroup depends on that load
 * having finished first. Adding, rejoining and removing members, and GroupMainEvent posts from
 * other screens, all trigger the same reload, while disbanding or exiting runs a request and then
 * closes the page.
 */
package com.welsara.modules.collaboration.ui.group;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.baixiaobang.eventbus.GroupMainEvent;
import com.welsara.baixiaobang.setting.MyTabFragment;
import com.welsara.base.control.LoadingTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseActivity;
import com.welsara.base.ui.common.ViewFactory;
import com.welsara.base.util.ScreenUtil;
import com.welsara.base.widget.TagGridView;
import com.welsara.common.ui.dialog.SimpleEditDialog;
import com.welsara.common.util.CommonTask;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.collaboration.data.entity.Group;
import com.welsara.modules.collaboration.data.entity.GroupMemberRole;
import com.welsara.modules.collaboration.data.entity.GroupMemberStatus;
import com.welsara.modules.collaboration.data.model.GroupMember;
import com.welsara.modules.collaboration.datasync.instant.GroupDisbandRequest;
import com.welsara.modules.collaboration.datasync.instant.GroupMemberExitRequest;
import com.welsara.modules.collaboration.datasync.instant.GroupRemoveMemberRequest;
import com.welsara.modules.collaboration.service.GroupProviderHelper;
import com.welsara.modules.customer.ui.CustomerHeaderLayout;
import com.welsara.modules.operation.data.entity.OperationType;
import com.welsara.modules.operation.service.GroupOperationHelper;
import com.welsara.modules.user.service.UserProviderHelper;
import com.welsara.support.faceinfo.FaceInfoGridItemPopulation;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 团队主页
 * 1：标题显示团队名称
 * 2：成员展示列表
 * 3：退出或解散团队按钮
 * 4：进入团队客户、团队成员管理、团队信息页面
 */
public class GroupMainActivity extends BaseActivity implements ActivityCustomTitle.ActivityCustomTitleFeature,
        TagGridView.AddAction, TagGridView.ItemRemovingListener, TagGridView.ItemClickedListener {

    /**
     * Intent key for the group id; both onCreate and redirectToDetail use it, and an absent value
     * reads as 0.
     */
    public static final String EXTRA_GROUP_ID = "group_id";

    /**
     * Request codes passed to the add-member and rejoin screens; onActivityResult reloads the
     * members for either one, whatever the result code.
     */
    private static final int REQ_GROUP_MEMBER_ADD = 6000;
    private static final int REQ_GROUP_MEMBER_REJOIN = 6001;

    public static void redirectToDetail(Context context, int groupId) {
        Intent intent = new Intent(context, GroupMainActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        context.startActivity(intent);
    }

    /**
     * Grid of member portraits; it has an add cell and per-item removal, both handled by this
     * activity.
     */
    @ViewInject(R.id.tag_gridview)
    private TagGridView mTagGridView;
    /**
     * Bottom button whose label and action depend on the current user's role: disband for
     * MasterAdmin, exit for everyone else.
     */
    @ViewInject(R.id.btn_group_main_exit)
    private Button mBottomBtn;

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
        // The title starts out empty and is filled with the group name once the member load
        // succeeds or a rename event arrives.
        configuration.showTitle("")
                .disableAction();

    }

    @Override
    public void doBackAction(View view) {
        // The default back handling runs first, then the group list is opened, so leaving by the
        // title bar always lands on the group list.
        super.doBackAction(view);
        GroupListActivity.redirectTo(this);
    }

    @Override
    public void onBackPressed() {
        // This matches doBackAction so the hardware back key also returns to the group list.
        super.onBackPressed();
        GroupListActivity.redirectTo(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A group id of 0 is treated as a missing or deleted group: the user gets a toast and the
        // page closes before any layout, injection or event registration happens.
        if (getIntent().getIntExtra(EXTRA_GROUP_ID, 0) == 0) {
            TextUtil.makeShortToast(this, R.string.coop_team_no_exist);
            finish();
            return;
        }
        setContentView(R.layout.collaboration_group_main_contentview);
        // Injection must run before setupViews, because it fills mTagGridView, mBottomBtn and
        // mMemberCountLayout from the layout.
        ViewUtils.inject(this);
        // Registration lets the static refresh methods reach this page through onEventMainThread;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);
        setupViews();
    }

    private void setupViews() {
        // Makes the grid editable for every user at first; the member load later calls
        // cancelEditable when the user is neither MasterAdmin nor Admin.
        mTagGridView.setEditable(3);
        mTagGridView.setAddAction(this);
        mTagGridView.setItemRemovingListener(this);
        mTagGridView.setItemClickedListener(this);
        // Adds two overlays to each portrait: a 15dp role badge at the bottom-right corner and a
        // centred mark, capped at 40dp, for members who are leaving.
        mTagGridView.setItemPopulation(new FaceInfoGridItemPopulation<GroupMember>()
                .addPortraitMark(new FaceInfoGridItemPopulation.PortraitMark<GroupMember>() {
                    @Override
                    public FrameLayout.LayoutParams getMarkImageLayoutParams(ImageView markImageView) {
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ScreenUtil.dip2px(BaseApplication.getInstance(), 15), ScreenUtil.dip2px
                                (BaseApplication.getInstance(), 15));
                        layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                        return layoutParams;
                    }

                    @Override
                    public int getMarkImageResource(GroupMember data) {
                        // Members with no role image give 0 here, and isMarkImageVisible then
                        // hides the badge.
                        return data.getRoleRes();
                    }


                    @Override
                    public boolean isMarkImageVisible(GroupMember data) {
                        // The badge shows only when the member has a positive drawable id for its
                        // role.
                        return data.getRoleRes() > 0;
                    }

                    @Override
                    public int getMarkImageResource() {
                        // This mark uses only the per-member resource above, so the fixed resource
                        // is 0.
                        return 0;
                    }
                })
                .addPortraitMark(new FaceInfoGridItemPopulation.PortraitMark<GroupMember>() {

                    @Override
                    public FrameLayout.LayoutParams getMarkImageLayoutParams(ImageView markImageView) {
                        // The max size stops the centred mark from outgrowing the portrait,
                        // because the layout params below are wrap_content.
                        markImageView.setMaxWidth(ScreenUtil.dip2px(BaseApplication.getInstance(), 40));
                        markImageView.setMaxHeight(ScreenUtil.dip2px(BaseApplication.getInstance(), 40));
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.gravity = Gravity.CENTER;
                        return layoutParams;
                    }

                    @Override
                    public boolean isMarkImageVisible(GroupMember data) {
                        // The leaving mark depends only on isLeaving, not on the member's role.
                        return data.isLeaving();
                    }

                    @Override
                    public int getMarkImageResource() {
                        return R.drawable.ic_group_member_chanage;
                    }

                    // This mark uses the fixed drawable above, so the per-member resource is 0.
                    @Override
                    public int getMarkImageResource(GroupMember data) {
                        return 0;
                    }
                }));

        // The first load uses the id from the intent, which onCreate has already checked is
        // non-zero.
        runGetMemberList(getIntent().getIntExtra(EXTRA_GROUP_ID, 0));
    }

    /**
     * Delivered on the main thread, so it can change views directly. When an event carries both
     * flags, the member reload wins and the title is left unchanged.
     */
    public void onEventMainThread(GroupMainEvent event) {
        if (event.isRefreshGroupMember()) {
            runGetMemberList(event.getGroupId());
        } else if (event.isRefreshGroupName()) {
            ((TextView) findViewById(R.id.titlebar_title)).setText(event.getGrougNameModified());
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any screen can call this after renaming the group so that an open group page updates its
     * title bar without a reload.
     */
    public static void refreshGroupNameModified(Context context, String groupNameModified) {
        EventBus.getDefault().post(
                new GroupMainEvent()
                        .setRefreshGroupName(true)
                        .setGrougNameModified(groupNameModified)
        );
    }

    /**
     * Posts a member-refresh event for the given group id; a registered page reloads using that
     * id, not its own mGroup.
     */
    public static void refreshGroupMemberModified(Context context, int groupId) {
        EventBus.getDefault().post(new GroupMainEvent().setRefreshGroupMember(true).setGroupId(groupId));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_GROUP_MEMBER_ADD:
            case REQ_GROUP_MEMBER_REJOIN:
                // The reload happens even when the user backs out of the add or rejoin screen
                // without changing anything.
                runGetMemberList(mGroup.getId());
                break;
        }
    }

    @OnClick(R.id.collaboration_group_customer)
    private void groupCustomer(View v) {
        GroupCustomerActivity.redirectTo(this, getGroupId());
    }

    @OnClick(R.id.collaboration_group_member_manage)
    private void groupMemberManage(View v) {
        GroupMemberManageActivity.redirectTo(this, mGroup);
    }

    private int getGroupId() {
        return mGroup.getId();
    }

    @OnClick(R.id.collaboration_group_info)
    private void groupInfo(View v) {
        GroupCreateActivity.redirectToDetail(this, mGroup.getId());
    }

    @OnClick(R.id.btn_group_main_exit)
    private void onClickExitGoup(View clickedView) {
        // Only MasterAdmin can disband, and doing so needs the login password. Admins and ordinary
        // members get a yes/no confirmation to leave the group instead.
        if (mGroup.getCurrentRole() == GroupMemberRole.MasterAdmin) {
            new SimpleEditDialog(this)
                    .setTitle(getString(R.string.coop_group_disband))
                    .setHint("请输入登录密码确认解散团队")
                    .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                    .setInputRequired("请输入密码确认")
                    .showDialog()
                    .setListener(new SimpleEditDialog.OnDialogConfirmListener() {
                        @Override
                        public boolean onConfirm(String value) {
                            // The typed password goes straight into the disband request; the
                            // dialog marks the input as required.
                            disbandGroup(value);
                            return true;
                        }
                    });
        } else {
            ViewFactory.getAlertDialog(this, getString(R.string.coop_group_exit),
                    String.format(Locale.getDefault(), "您确定要退出【%s】团队吗?", mGroup.getName()),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            exitGroup();
                        }
                    }, null).show();
        }
    }

    private void disbandGroup(String password) {
        // Builds the request on the main thread from mGroup, then sends it from the task's
        // background step.
        final GroupDisbandRequest.RequestData requestData = new GroupDisbandRequest.RequestData();
        requestData.setGroupId(mGroup.getId());
        requestData.setPassword(password);
        new CommonTask<GroupDisbandRequest.RequestData, Void>(this) {
            @Override
            protected Void doTask(GroupDisbandRequest.RequestData... params) throws Exception {
                GroupDisbandRequest instantRequest = new GroupDisbandRequest();
                // The local group operation is recorded only after the request returns without
                // throwing, so a failed disband leaves no GroupDisbanded record.
                instantRequest.process(params[0]);
                GroupOperationHelper.buildSimpleGroupOperation(mGroup, OperationType.GroupDisbanded);
                return null;
            }

            @Override
            protected void onTaskSuccess(Void result) {
                // Signals the "my" tab to refresh before this page closes, because the disbanded
                // group must drop out of what it shows.
                EventBus.getDefault().post(new MyTabFragment.MyTabFragmentEvent());
                finish();
            }
        }.execute(requestData);
    }

    public void exitGroup() {
        final GroupMemberExitRequest.RequestData requestData = new GroupMemberExitRequest.RequestData();
        requestData.setGroupId(mGroup.getId());

        new CommonTask<GroupMemberExitRequest.RequestData, Void>(this) {
            @Override
            protected Void doTask(GroupMemberExitRequest.RequestData... params) throws Exception {
                GroupMemberExitRequest instantRequest = new GroupMemberExitRequest();
                // The exit request goes first and the GroupExit operation is recorded only if it
                // does not throw; the page closes only on success.
                instantRequest.process(requestData);
                GroupOperationHelper.buildSimpleGroupOperation(mGroup, OperationType.GroupExit);
                return null;
            }

            @Override
            protected void onTaskSuccess(Void result) {
                finish();
            }
        }.execute();
    }


    /**
     * Group loaded by runGetMemberList; it is null until the first load succeeds, and every click
     * handler and getMemberIdList read it.
     */
    private Group mGroup;

    /**
     * Loads the group from the local provider in the background, sets mGroup as a side effect, and
     * returns one grid item per member whatever that member's status.
     */
    public void runGetMemberList(final int groupid) {
        new LoadingTask<Integer, List<TagGridView.TagGridItem>>(this).setTaskCallback(new LoadingTask.LoadingTaskCallback<Integer, List<TagGridView.TagGridItem>>() {
            @Override
            public List<TagGridView.TagGridItem> doTask(LoadingTask<Integer, List<TagGridView.TagGridItem>> task, Integer... params) throws Exception {
                List<TagGridView.TagGridItem> list = new ArrayList<>();
                mGroup = GroupProviderHelper.getGroup(groupid);
                List<GroupMember> memberList = mGroup.getMembers();
                // 正常状态的其他成员可删除；当前用户是管理员或负责人时，不能删除管理员和负责人
                boolean isMasterOrAdmin = mGroup.getCurrentRole() == GroupMemberRole.MasterAdmin || mGroup.getCurrentRole() == GroupMemberRole.Admin;
                for (GroupMember m : memberList) {
                    boolean removable = true;
                    // A member is removable only if they are Normal, are not the current user,
                    // and, when the current user is MasterAdmin or Admin, hold neither of those
                    // roles. For example, when an Admin views the group, a Normal plain member is
                    // removable, another Normal Admin is not, and a Left member is not.
                    removable = removable & (
                            (m.getMemberStatus() == GroupMemberStatus.Normal) &&
                            (m.getUserId() != BaseApplication.getInstance().getCurrentUserId()) &&
                            (!isMasterOrAdmin || (m.getMemberRole() != GroupMemberRole.MasterAdmin && m.getMemberRole() != GroupMemberRole.Admin)));
                    list.add(new TagGridView.TagGridItem(m, removable));
                }
                return list;
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<List<TagGridView.TagGridItem>> taskResult) {
                if (taskResult.isSuccess()) {
                    // Users who are neither MasterAdmin nor Admin lose grid editing and get the
                    // exit label. Both admin roles see the group-customer entry, and only
                    // MasterAdmin gets the disband label.
                    if (mGroup.getCurrentRole() != GroupMemberRole.MasterAdmin && mGroup.getCurrentRole() != GroupMemberRole.Admin) {
                        mTagGridView.cancelEditable(2);
                        mBottomBtn.setText(R.string.coop_group_exit);
                    } else {
                        findViewById(R.id.collaboration_group_customer).setVisibility(View.VISIBLE);
                        if (mGroup.getCurrentRole() == GroupMemberRole.MasterAdmin) {
                            mBottomBtn.setText(R.string.coop_group_disband);
                        } else {
                            mBottomBtn.setText(R.string.coop_group_exit);
                        }
                    }

                    ((TextView) findViewById(R.id.titlebar_title)).setText(mGroup.getName());
                    // replaceItems swaps in the whole new list, so repeated reloads do not pile up
                    // duplicate cells.
                    mTagGridView.replaceItems(taskResult.getResult());
                    // The count covers every grid item, including Left members; for 5 members the
                    // header reads "<label>(5)".
                    mMemberCountLayout.setTitle(getString(R.string.coop_group_member_count) + "(" + taskResult.getResult().size() + ")");
                }
            }
        }).execute(groupid);
    }

    /**
     * Header of the member-management entry, reused to show the member count.
     */
    @ViewInject(R.id.collaboration_group_member_manage)
    private CustomerHeaderLayout mMemberCountLayout;

    @Override
    public void doTagGridAddAction(TagGridView tagGridView) {
        // Normal members go in as the already-added selection, so the add screen can show them as
        // already added; its result comes back through REQ_GROUP_MEMBER_ADD.
        GroupMemberAddHelper.redirect(this, mGroup, getMemberIdList(), REQ_GROUP_MEMBER_ADD);

    }

    @Override
    public void onTagItemClicked(TagGridView tagGridView, TagGridView.TagGridItem tagGridItem) {
        GroupMember member = (GroupMember) tagGridItem.getData();
        // Tapping a Left member opens the rejoin flow, whose result reloads the list; any other
        // member opens their detail page within this group.
        if (member.getMemberStatus() == GroupMemberStatus.Left) {
            SuspendingActivity.redirectTo(this, mGroup.getId(), member.getUserId(), REQ_GROUP_MEMBER_REJOIN);
        } else {
            UserProviderHelper.showGroupMemberDetail(this, member.getUserId(), mGroup.getId());
        }

    }

    @Override
    public void onTagItemRemoving(TagGridView tagGridView, TagGridView.TagGridItem tagGridItem, TagGridView.ItemChangingCallback itemChangingCallback) {
        // Items built as not removable are ignored here, so the grid cannot remove a member that
        // the rules in runGetMemberList protect.
        if (!tagGridItem.isRemovable()) {
            return;
        }
        final GroupMember member = (GroupMember) tagGridItem.getData();
        final GroupRemoveMemberRequest.RequestData requestData = new GroupRemoveMemberRequest.RequestData();
        requestData.setGroupId(mGroup.getId());
        // The request takes member ids as text, and here it always carries a single id.
        requestData.setMemberids(String.valueOf(member.getUserId()));
        new CommonTask<GroupRemoveMemberRequest.RequestData, Void>(this) {
            @Override
            protected Void doTask(GroupRemoveMemberRequest.RequestData... params) throws Exception {
                GroupRemoveMemberRequest instantRequest = new GroupRemoveMemberRequest();
                instantRequest.process(requestData);
                return null;
            }

            @Override
            protected void onTaskResult(TaskResult<Void> taskResult) {
                // The list reloads whether or not removal succeeded, so the grid always shows the
                // server-side state as stored locally.
                runGetMemberList(mGroup.getId());
            }
        }.execute();
    }


    /**
     * 获取状态正常的成员ID列表
     */
    public ArrayList<Integer> getMemberIdList() {
        // Only Normal members are included; Left members and those in any other status are
        // skipped.
        ArrayList<Integer> idList = new ArrayList<>();
        List<GroupMember> members = mGroup.getMembers();
        for (GroupMember m : members) {
            if (m.getMemberStatus() == GroupMemberStatus.Normal) {
                idList.add(m.getUserId());
            }
        }
        return idList;
    }

}
