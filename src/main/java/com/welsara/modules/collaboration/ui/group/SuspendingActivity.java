/*
 * Lets the user pick one active member of a group to take over the work of another member, then
 * sends that handover request and returns RESULT_OK to the caller when it succeeds. The activity
 * reads the group id and the outgoing member's id from its intent and passes them into the list
 * fragment as arguments. When the loader is created, the fragment starts a background lookup of
 * the outgoing member's info, while GroupMemberSelectLoader queries the group's members and keeps
 * only those with Normal status. Tapping a row opens a confirmation dialog. Confirming sends the
 * request through MemberManageHelper, and the activity finishes once the request succeeds.
 */
package com.welsara.modules.collaboration.ui.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.loader.TaskLoader;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.ActivityFragmentHelper;
import com.welsara.base.ui.BaseFragment;
import com.welsara.base.ui.BaseSherlockFragmentActivity;
import com.welsara.common.ui.BaseListFragment;
import com.welsara.common.ui.dialog.CheckBoxDialog;
import com.welsara.common.util.CommonTask;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.collaboration.data.entity.GroupMemberStatus;
import com.welsara.modules.collaboration.data.model.GroupMember;
import com.welsara.modules.collaboration.datasync.instant.SuspendingRequest;
import com.welsara.modules.collaboration.provider.GroupMemberListQuery;
import com.welsara.modules.collaboration.service.MemberManageHelper;
import com.welsara.modules.user.data.model.UserSimpleInfo;
import com.welsara.modules.user.service.UserProviderHelper;
import com.cyrofen.baoyi.R;

import java.util.Iterator;
import java.util.List;

/**
 * Hosts SuspendingSelectFragment under a custom title bar; the two interfaces supply the title bar
 * setup and the fragment to show.
 */
public class SuspendingActivity extends BaseSherlockFragmentActivity
        implements ActivityCustomTitle.ActivityCustomTitleFeature, ActivityFragmentHelper.ActivityFragmentInitialization {

    /**
     * Keys shared by the intent extras and the fragment arguments, so initializeFragment can copy
     * the intent values straight into the fragment.
     */
    public static final String EXTRA_GROUP_ID = "group_id";
    public static final String EXTRA_SUSPENDING_MEMBER = "suspending_member";

    /**
     * The context must be an Activity because it is cast for startActivityForResult; the caller
     * receives RESULT_OK with requestCode only after a successful handover.
     */
    public static void redirectTo(Context context, int groupId, int suspendingMemberId, int requestCode) {
        Intent intent = new Intent(context, SuspendingActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putExtra(EXTRA_SUSPENDING_MEMBER, suspendingMemberId);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
        // Fixed title with the title bar action turned off.
        configuration.showTitle("接续")
                .disableAction();
    }

    @Override
    public BaseFragment initializeFragment() {
        // Missing extras fall back to 0 for both ids.
        return SuspendingSelectFragment.newInstance(getIntent().getIntExtra(EXTRA_GROUP_ID, 0),
                getIntent().getIntExtra(EXTRA_SUSPENDING_MEMBER, 0));
    }

    public static class SuspendingSelectFragment extends BaseListFragment<GroupMember> {

        public static SuspendingSelectFragment newInstance(int groupId, int suspendingManId) {
            SuspendingSelectFragment fragment = new SuspendingSelectFragment();

            Bundle arguments = new Bundle();
            arguments.putInt(EXTRA_GROUP_ID, groupId);
            arguments.putSerializable(EXTRA_SUSPENDING_MEMBER, suspendingManId);
            fragment.setArguments(arguments);

            return fragment;
        }

        /**
         * Null until the task started in onCreateLoader assigns it; onConfirm returns without
         * doing anything while it is still null.
         */
        private UserSimpleInfo mSuspendingMember;

        @Override
        protected void makeAdapterInstance() {
            // The adapter starts with no list; rows arrive through the loader.
            mAdapter = new MemberSelectAdapter(getActivity(), null);
        }

        @Override
        protected ViewGroup getEmptyView() {
            return super.getEmptyView();
        }

        @Override
        public Loader<TaskLoader.LoaderResult<List<GroupMember>>> onCreateLoader(int i, Bundle bundle) {
            // Runs the user lookup in the background alongside the list load. Its Boolean result
            // is unused and onTaskSuccess is empty, so its only effect is the field assignment.
            // Nothing waits for it, so a tap made before it finishes is ignored by onConfirm.
            new CommonTask<Void, Boolean>(getActivity()) {
                @Override
                protected Boolean doTask(Void... params) throws Exception {
                    //查询需要接续的用户信息
                    mSuspendingMember = UserProviderHelper.getUserSimpleInfo(getSuspendingMemberId());
                    return false;
                }

                @Override
                protected void onTaskSuccess(Boolean aBoolean) {
                }
            }.execute();
            return new GroupMemberSelectLoader(getActivity(), getGroupId());
        }

        @Override
        public void onLoadFinished(Loader<TaskLoader.LoaderResult<List<GroupMember>>> loader, TaskLoader.LoaderResult<List<GroupMember>> data) {
            super.onLoadFinished(loader, data);
        }

        private int getGroupId() {
            // Zero stands for "no group" when the fragment has no arguments.
            return getArguments() != null ? getArguments().getInt(EXTRA_GROUP_ID, 0) : 0;
        }

        private int getSuspendingMemberId() {
            return getArguments() != null ? getArguments().getInt(EXTRA_SUSPENDING_MEMBER, 0) : 0;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A tap goes straight to confirmation for the tapped member; nothing here reads the
            // adapter's selection state.
            GroupMember item = (GroupMember) parent.getAdapter().getItem(position);
            onConfirm(item);
        }

        public void onConfirm(final GroupMember selected) {
            if (mSuspendingMember == null) {
                return;
            }
            String message = "确认将" + mSuspendingMember.getName() + "参与的客户、工作、笔记等信息接续给" + selected.getName() + "?";
            // No check-box items are passed (null), and the listener ignores selectedItems; the
            // request is sent only after the user confirms.
            CheckBoxDialog.showCheckBoxDialog(getActivity(), "接续", message, null, new CheckBoxDialog.OnDialogConfirmListener() {
                @Override
                public boolean onConfirm(List<String> selectedItems) {
                    // Only a success callback is given, so the screen stays open unless the
                    // request succeeds.
                    MemberManageHelper.sendSuspendingRequest(SuspendingSelectFragment.this.getActivity(), getGroupId(), mSuspendingMember, selected, new MemberManageHelper.MemberManageCallback<SuspendingRequest.ResultData>() {
                        @Override
                        public void onSuccess(SuspendingRequest.ResultData result) {
                            TextUtil.makeShortToast(SuspendingSelectFragment.this.getActivity(), "您已成功将 " + mSuspendingMember.getName() + " 工作接续给 " + selected.getName());
                            // The result is set before finish() so the caller's onActivityResult
                            // sees RESULT_OK.
                            SuspendingSelectFragment.this.getActivity().setResult(Activity.RESULT_OK);
                            SuspendingSelectFragment.this.getActivity().finish();
                        }
                    });
                    return true;
                }
            });
        }

        /**
         * Row adapter that keeps at most one member selected and draws the check mark from that
         * selection.
         */
        private class MemberSelectAdapter extends AbsBaseAdapter<GroupMember, AbsBaseAdapter.ViewHolder> {

            public MemberSelectAdapter(Context context, List<GroupMember> list) {
                super(context, list);
            }

            @Override
            protected View getConvertView(int position) {
                // Inflates a new row on each call. The check box's default background is cleared,
                // and its LayoutParams are changed in place to wrap content, so the selected icon
                // set later shows at its own size.
                View view = View.inflate(getContext(), R.layout.collboration_member_select_item, null);
                CheckedTextView checkBox = (CheckedTextView) view.findViewById(android.R.id.checkbox);
                checkBox.setBackgroundDrawable(null);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) checkBox.getLayoutParams();
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                return view;
            }

            @Override
            protected void convert(AbsBaseAdapter.ViewHolder holder, GroupMember item, int position) {
                GroupMemberAdapterHelper.displayCommInfo(holder, item);
                // The check state is redrawn on every bind, so a reused row cannot keep another
                // member's mark.
                resetCheckStatus((CheckedTextView) holder.getView(android.R.id.checkbox), isSelected(item));
            }

            @Override
            public boolean onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GroupMember member = (GroupMember) parent.getAdapter().getItem(position);
                // Selecting first clears the previous selection, so at most one member is
                // selected. Tapping the selected member again deselects it and leaves none
                // selected.
                if (!isSelected(member)) {
                    getSelection().clear();
                    select(member);
                } else {
                    deselect(member);
                }
                notifyDataSetChanged();
                return false;
            }

            private void resetCheckStatus(CheckedTextView checkBox, boolean isChecked) {
                // A checked row shows the selected icon as its background; an unchecked row has no
                // background.
                checkBox.setBackgroundDrawable(isChecked ?
                        checkBox.getResources().getDrawable(R.drawable.ic_multi_choice_selected) : null);
                checkBox.setChecked(isChecked);
            }
        }
    }

    /**
     * Background loader that yields the members of one group, filtered by status.
     */
    private static class GroupMemberSelectLoader extends TaskLoader<List<GroupMember>> {

        private int mGroupId;

        public GroupMemberSelectLoader(Context context, int groupId) {
            super(context);
            mGroupId = groupId;
        }

        @Override
        protected List<GroupMember> doLoading() {
            List<GroupMember> list = GroupMemberListQuery.queryMembers(BaseApplication.getInstance(), mGroupId);
            Iterator<GroupMember> iterator = list.iterator();
            while (iterator.hasNext()) {
                GroupMember groupMember = iterator.next();
                // Removes every member whose status is not Normal. Using the iterator's remove
                // filters the list in place without a ConcurrentModificationException.
                if (groupMember.getMemberStatus() != GroupMemberStatus.Normal) {
                    iterator.remove();
                }
            }
            return list;
        }
    }

}
