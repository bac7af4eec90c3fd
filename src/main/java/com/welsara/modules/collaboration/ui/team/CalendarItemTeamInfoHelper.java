/*
 * Drives the leader and member pickers for a team attached to a calendar item, on top of
 * TeamInfoViewComplexHelper. When an existing team is displayed, showLeader and showMembers copy
 * the current leader (through its user-customer link) and the members into two CustomerSimpleInfo
 * lists. Those lists go to CustomerSelectActivity as its checked and filter lists, and
 * handleOnActivityResult writes the picked customers back into both the tag grids and the lists.
 * Edits are either saved at once (realtime mode, plus a background team save after a leader
 * change) or held until saveTeamInfo, which saves nothing while no leader is chosen.
 */
package com.welsara.modules.collaboration.ui.team;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.control.GenericTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.widget.TagGridView;
import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.ui.selection.SelectionProcessor;
import com.welsara.common.util.TextUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.calendar.data.entity.CalendarItem;
import com.welsara.modules.collaboration.data.entity.Team;
import com.welsara.modules.collaboration.data.model.Leader;
import com.welsara.modules.collaboration.data.model.TeamMember;
import com.welsara.modules.collaboration.service.TeamProviderHelper;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.ui.CustomerSelectActivity;
import com.welsara.modules.user.data.columns.UserCustomerLinkColumns;
import com.welsara.modules.user.data.entity.UserCustomerLink;
import com.cyrofen.baoyi.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CalendarItemTeamInfoHelper extends TeamInfoViewComplexHelper implements TagGridView.ItemClickedListener {

    /**
     * Keys in the extras bundle handed to the customer picker; the request code goes under the
     * select type so the picker can tell a leader pick from a member pick.
     */
    private static final String BUNDLE_EXTRA_TEAM = "team";
    private static final String BUNDLE_EXTRA_SELECTE_TYPE = "select_type";

    /**
     * Read only by hasPermission; while it is null or has id 0 the item counts as new, so every
     * permission check passes.
     */
    private CalendarItem calendarItem;
    /**
     * When set, the fragment is preferred over the activity both as the toast context and as the
     * launcher of the picker, so the result comes back to the fragment.
     */
    private Fragment fragment;
    private Activity activity;

    /**
     * Picker state that mirrors the grids: each entry carries a customer id and is used as the
     * checked list and part of the filter list. Both lists are replaced whenever a pick result is
     * applied.
     */
    private ArrayList<CustomerSimpleInfo> mLeaderSelectedList = new ArrayList<>();
    private ArrayList<CustomerSimpleInfo> mMemberSelectedList = new ArrayList<>();

    /**
     * Optional; told after a successful realtime leader save whether the current user still has
     * permission.
     */
    private TeamCollaborationCallback mTeamCollaborationCallback;

    /**
     * The base class gets the fragment's activity as its context when a fragment is given; the
     * owner row of the content view is always hidden here.
     */
    public CalendarItemTeamInfoHelper(Activity activity, Fragment fragment, View contentView, boolean isRealtimeSave) {
        super(fragment != null ? fragment.getActivity() : activity, contentView, isRealtimeSave);
        mContentView.findViewById(R.id.owner_layout).setVisibility(View.GONE);

        this.fragment = fragment;
        this.activity = activity;
    }

    public CalendarItem getCalendarItem() {
        return calendarItem;
    }

    public void setCalendarItem(CalendarItem calendarItem) {
        this.calendarItem = calendarItem;
    }

    @Override
    protected void showLeader(boolean editable) {
        // The leader is looked up by user id, and only a found link adds an entry, so a leader
        // with no linked customer leaves the leader list unchanged. Entries are appended, not
        // replacing earlier ones.
        super.showLeader(editable);

        if (getLeader() != null) {
            UserCustomerLink userCustomerLink = getUserCustomerLink(getLeader().getUserId());

            if (userCustomerLink != null) {
                CustomerSimpleInfo customerSimpleInfo = new CustomerSimpleInfo();
                customerSimpleInfo.setId(userCustomerLink.getCustomerId());

                mLeaderSelectedList.add(customerSimpleInfo);
            }
        }
    }

    private UserCustomerLink getUserCustomerLink(int userId) {
        // Builds the where clause by appending the user id to a fixed filter; callers treat a null
        // result as no linked customer.
        return ProviderFactory.getProvider(UserCustomerLinkColumns.INSTANCE).get("type = 1 and delete_flag = 0 and user_id = " + userId);
    }

    @Override
    protected void showMembers() {
        super.showMembers();

        if (mTeam != null && mTeam.getMembers() != null) {
            // Members are appended as they are; no conversion through user-customer links is
            // needed here.
            mMemberSelectedList.addAll(mTeam.getMembers());
        }
    }

    @Override
    public void onTagItemClicked(TagGridView tagGridView, TagGridView.TagGridItem item) {
        // Outside realtime mode a tap on any item never goes to the base handler; it is routed to
        // the replace action, which only reacts to the leader grid.
        if (isRealtimeSave()) {
            super.onTagItemClicked(tagGridView, item);
        } else {
            doTagGridReplaceAction(tagGridView);
        }
    }

    @Override
    public void doTagGridReplaceAction(TagGridView tagGridView) {
        if (tagGridView == mLeaderTagGridView) {
            if (hasPermission(getTeam(), getCalendarItem())) {
                selectMembers(RequestCodes.TEAM_LEADER_SELECT);
            } else {
                // Shown when the current user may not transfer the leader; no picker is opened.
                TextUtil.makeShortToast(fragment != null ? fragment.getActivity() : activity, "没有权限转移负责人");
            }
        }
    }

    @Override
    public void doTagGridAddAction(TagGridView tagGridView) {
        // An empty leader grid is filled directly with the current user instead of opening a
        // picker; every other add goes to the base class.
        if (tagGridView == mLeaderTagGridView && mLeaderTagGridView.getItems().size() == 0) {
            resetLeaderTagGridItems(BaseApplication.getInstance().getCurrentUser());
        } else {
            super.doTagGridAddAction(tagGridView);
        }
    }

    // New items are always editable; otherwise the item's creator or the team leader (or anyone when no leader is set) may edit
    public static boolean hasPermission(Team team, CalendarItem calendarItem) {
        // Example: for an existing item (id 5) created by someone else, a team whose leader id is
        // 0 grants access, but a null team denies it, because the no-leader rule only applies when
        // a team exists.
        return calendarItem == null || calendarItem.getId() == 0 || (calendarItem.getUserId() == BaseApplication.getInstance().getCurrentUserId() || (team != null && (team.getLeaderId() == 0 || team.getLeaderId() == BaseApplication.getInstance().getCurrentUserId())));
    }

    // 6100: select leader, 6101: select members
    @Override
    protected void selectMembers(int requestCode) {
        if (requestCode == RequestCodes.TEAM_LEADER_SELECT) {
            // The leader picker is single-choice, with the current leader checked and both the
            // current leader and all members passed as the filter list.
            ArrayList<CustomerSimpleInfo> filterList = new ArrayList<>();
            filterList.addAll(mLeaderSelectedList);
            filterList.addAll(mMemberSelectedList);

            redirectToTeamSelect(RequestCodes.TEAM_LEADER_SELECT, "责任人", mLeaderSelectedList, filterList, true);
        } else if (requestCode == RequestCodes.TEAM_MEMBER_SELECT) {
            Leader leader = getLeader();
            if (null == leader) {
                // Members can only be picked once a leader exists; the member picker filters out
                // the current leader and allows several choices.
                TextUtil.makeShortToast(getContext(), "请先选择责任人");
                return;
            } else {
                redirectToTeamSelect(RequestCodes.TEAM_MEMBER_SELECT, "参与者", mMemberSelectedList, mLeaderSelectedList, false);
            }
        }
    }

    private void redirectToTeamSelect(int requestCode, String title, ArrayList<CustomerSimpleInfo> checkedList, ArrayList<CustomerSimpleInfo> filterList, boolean singleSelection) {
        CustomerSelectActivity.CustomerSelectConfig customerSelectConfig = new CustomerSelectActivity.CustomerSelectConfig();

        Bundle extras = new Bundle();
        extras.putInt(BUNDLE_EXTRA_SELECTE_TYPE, requestCode);
        extras.putSerializable(BUNDLE_EXTRA_TEAM, getTeam());

        // The team is serialized into the extras next to the request code; the filter list is only
        // set when it has at least one entry.
        customerSelectConfig.setCustomerType(18);
        customerSelectConfig.notShowIdentity();
        customerSelectConfig.setRequestCode(requestCode).setTitle(title).setSelectedList(checkedList).setBundle(extras);
        if (filterList != null && !filterList.isEmpty()) {
            customerSelectConfig.setFilterList(filterList);
        }

        if (singleSelection) {
            customerSelectConfig.setSingleSelection();
        }

        if (fragment != null) {
            SelectionProcessor.redirectTo(fragment, CustomerSelectActivity.class, customerSelectConfig);
        } else {
            SelectionProcessor.redirectTo(activity, CustomerSelectActivity.class, customerSelectConfig);
        }
    }

    @Override
    public boolean handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for one of the two picker request codes is consumed; anything else
        // returns false so the caller can handle it.
        if (handleResult(requestCode, resultCode)) {
            Serializable extra = data.getSerializableExtra("selectionReturn");

            if (requestCode == RequestCodes.TEAM_LEADER_SELECT) {
                // The result type follows the picker mode: a single customer for the single-choice
                // leader pick, a list for the member pick.
                resetLeaderTagGridItems((CustomerSimpleInfo) extra);
            } else if (requestCode == RequestCodes.TEAM_MEMBER_SELECT) {
                resetMemberTagGridItems((List<CustomerSimpleInfo>) extra);
            }
            return true;
        }

        return false;
    }

    /**
     * Empties srcList first, then refills it from filterList when that is non-null, otherwise from
     * the varargs. Example: the leader path passes a null filterList and one customer, leaving
     * exactly that customer in the list.
     */
    public void resetlOriginalList(List<CustomerSimpleInfo> srcList, List<CustomerSimpleInfo> filterList, CustomerSimpleInfo... args) {
        srcList.clear();

        if (filterList != null) {
            srcList.addAll(filterList);
        } else if (args != null) {
            srcList.addAll(Arrays.asList(args));
        }
    }

    public void resetLeaderTagGridItems(CustomerSimpleInfo simpleInfo) {
        // The new item is marked New and replaces the grid's leader, and the leader list is reset
        // to this one customer.
        final TagGridView.TagGridItem tagGridItem = new TagGridView.TagGridItem(Leader.createFrom(simpleInfo)).setChangeType(TagGridView.TagGridItem.ChangeType.New);
        mLeaderTagGridView.replaceItem(tagGridItem);
        resetlOriginalList(mLeaderSelectedList, null, simpleInfo);
    }

    @Override
    protected void saveLeaderRealtime(final TagGridView.TagGridItem item, final TagGridView.ItemChangingCallback itemChangingCallback) {
        // After the base save, the team itself is saved again on a background task; its success is
        // reported to the grid and, on success, the callback gets a freshly computed permission,
        // since the new leader can change who may edit.
        super.saveLeaderRealtime(item, itemChangingCallback);

        new GenericTask<Void, Boolean>().setTaskCallback(new GenericTask.GenericTaskCallback<Void, Boolean>() {
            @Override
            public Boolean doTask(GenericTask<Void, Boolean> task, Void... params) throws Exception {
                TeamProviderHelper.saveTeam(mTeam);
                return true;
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<Boolean> result) {
                itemChangingCallback.onTagItemChangeCallback(result.isSuccess());

                if (result.isSuccess()) {
                    if (mTeamCollaborationCallback != null) {
                        mTeamCollaborationCallback.onTeamLeaderChanged(hasPermission(getTeam(), getCalendarItem()));
                    }

                    finishActivityIfNoPermission();
                }
            }
        }).execute();
    }


    @Override
    protected void saveMembersRealtime(List<TagGridView.TagGridItem> receiveItems, final TagGridView.ItemChangingCallback itemChangingCallback) {
        // Wraps the grid's callback so the result is forwarded unchanged before the permission
        // check runs.
        super.saveMembersRealtime(receiveItems, new TagGridView.ItemChangingCallback() {
            @Override
            public void onTagItemChangeCallback(boolean isFinished) {
                itemChangingCallback.onTagItemChangeCallback(isFinished);

                finishActivityIfNoPermission();
            }
        });
    }

    public void resetMemberTagGridItems(List<CustomerSimpleInfo> customers) {
        List<TagGridView.TagGridItem> items = new ArrayList<>();
        TagGridView.TagGridItem tagGridItem = null;

        // Every picked customer becomes a TeamMember item marked New; an empty pick clears the
        // member grid and the member list.
        for (CustomerSimpleInfo customer : customers) {
            tagGridItem = new TagGridView.TagGridItem(TeamMember.createFrom(customer));
            tagGridItem.setChangeType(TagGridView.TagGridItem.ChangeType.New);

            items.add(tagGridItem);
        }

        mMembersTagGridView.replaceItems(items);
        resetlOriginalList(mMemberSelectedList, customers);
    }

    @Override
    public void onTagItemRemoving(TagGridView tagGridView, final TagGridView.TagGridItem tagGridItem, final TagGridView.ItemChangingCallback itemChangingCallback) {
        // Only after a finished removal is the member's linked customer looked up in the
        // background and then dropped from the selection list. The probe carries only the id, so
        // the match depends on how CustomerSimpleInfo defines equality.
        super.onTagItemRemoving(tagGridView, tagGridItem, new TagGridView.ItemChangingCallback() {
            @Override
            public void onTagItemChangeCallback(boolean isFinished) {
                itemChangingCallback.onTagItemChangeCallback(isFinished);

                if (isFinished) {
                    new GenericTask<Void, CustomerSimpleInfo>() {
                        @Override
                        protected CustomerSimpleInfo doTask(Void... params) throws Exception {
                            // The provider query runs inside the task, off the caller's thread,
                            // because it reads the user-customer links.
                            UserCustomerLink userCustomerLink = getUserCustomerLink(((TeamMember) tagGridItem.getData()).getUserId());

                            if (userCustomerLink != null) {
                                CustomerSimpleInfo customerSimpleInfo = new CustomerSimpleInfo();
                                customerSimpleInfo.setId(userCustomerLink.getCustomerId());

                                return customerSimpleInfo;
                            }

                            return null;
                        }

                        @Override
                        protected void onTaskSuccess(CustomerSimpleInfo result) {
                            if (result != null) {
                                mMemberSelectedList.remove(result);
                            }
                            finishActivityIfNoPermission();
                        }
                    }.execute();
                }
            }
        });
    }

    private void finishActivityIfNoPermission() {
    }

    private boolean handleResult(int requestCode, int resultCode) {
        // Accepts only RESULT_OK together with one of the two picker request codes.
        return resultCode == Activity.RESULT_OK && (requestCode == RequestCodes.TEAM_LEADER_SELECT || requestCode == RequestCodes.TEAM_MEMBER_SELECT);
    }

    @Override
    protected void displayTeamInfo() {
        // For a saved team, the leader grid becomes editable only when hasPermission passes; in
        // create mode it is always editable. The selection lists are filled before the base
        // display runs.
        if (!isCreateMode()) {
            if (hasPermission(getTeam(), getCalendarItem())) {
                mLeaderTagGridView.setEditable(5);
            }

            showLeader(false);
            showMembers();
        } else {
            mLeaderTagGridView.setEditable(5);
        }

        super.displayTeamInfo();
    }

    @Override
    protected void saveTeamInfo() {
        Leader leader = getLeader();
        // With no leader nothing is saved, neither team nor members, matching validateInput.
        if (null != leader) {
            mTeam.setLeader(leader);

            super.saveTeamInfo();
        }
    }

    @Override
    public void saveTeamMembers() {
        ArrayList<TeamMember> createTeamMemberList = new ArrayList<>();
        ArrayList<TeamMember> modifyTeamMemberList = new ArrayList<>();

        // The team's member selection is split into a create list and a modify list, and both are
        // saved together with the team.
        collectMembersSelection(getTeam(), createTeamMemberList, modifyTeamMemberList);
        TeamProviderHelper.saveTeamMembers(getTeam(), createTeamMemberList, modifyTeamMemberList);
    }

    @Override
    public boolean validateInput() {
        return getLeader() != null;
    }

    public void setTeamCollaborationCallback(TeamCollaborationCallback teamCollaborationCallback) {
        mTeamCollaborationCallback = teamCollaborationCallback;
    }

    /**
     * Implemented by the host screen to react when a realtime leader change succeeds.
     */
    public interface TeamCollaborationCallback {
        void onTeamLeaderChanged(boolean hasPermission);
    }
}
