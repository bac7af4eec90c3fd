/*
 * Opens a selection screen that lists a group's active members, leaves out one member given as the
 * leader, and marks members passed in as already selected. Callers build a Bundle holding the
 * group and leader ids, which goes into a TeamMemberSelectConfig that SelectionProcessor uses to
 * start the activity. The activity hands that config to TeamMemberSelectFragment. The fragment's
 * loader reads the ids back from the config's bundle, and its adapter draws check marks from the
 * config's selected and originally selected lists. Search is off, and the title and process text
 * fall back to fixed defaults when none is given.
 */
package com.welsara.modules.collaboration.ui.group;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.loader.TaskLoader;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.ui.BaseFragment;
import com.welsara.common.ui.empty.EmptyView;
import com.welsara.common.ui.selection.BaseSelectionActivity;
import com.welsara.common.ui.selection.BaseSelectionFragment;
import com.welsara.common.ui.selection.SelectionProcessor;
import com.welsara.modules.collaboration.data.model.GroupMember;
import com.welsara.modules.collaboration.provider.GroupMemberListQuery;
import com.cyrofen.baoyi.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TeamMemberSelectActivity extends BaseSelectionActivity {

    private static final String EXTRA_GROUP_ID = "group_id";

    private static final String EXTRA_LEADER_ID = "leader_id";

    /**
     * Passes no title or process text, so the config defaults apply. It passes no action class, so
     * single selection is not switched on, and the transfer entity is null.
     */
    public static void redirectToSelectMember(Context context, int groupId, int leaderId, ArrayList<GroupMember> selectedMember, int requestCode) {
        redirectToSelect(context, null, null, buildBundle(groupId, leaderId, null), selectedMember, null, requestCode);
    }

    public static void redirectToSelect(Context context, String title, String processText, Bundle bundle,
                                        ArrayList<GroupMember> selectedList, Class<? extends SelectionProcessor.SelectionSingleAction> actionClass, int requestCode) {
        TeamMemberSelectConfig config = new TeamMemberSelectConfig();
        config.setRequestCode(requestCode)
                .setTitle(title)
                .setProcessText(processText)
                .setSelectedList(selectedList)
                .setBundle(bundle);
        // Single selection is set only together with an action class; otherwise the config keeps
        // the mode its base class gives it.
        if (actionClass != null) {
            config.setSingleSelection()
                    .setActionClass(actionClass);
        }
        SelectionProcessor.redirectTo(context, TeamMemberSelectActivity.class, config);
    }

    /**
     * A groupId of 0 makes the loader return an empty list, and a leaderId of 0 means no member is
     * left out.
     */
    public static Bundle buildBundle(int groupId, int leaderId, Serializable serializable) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_GROUP_ID, groupId);
        bundle.putInt(EXTRA_LEADER_ID, leaderId);
        bundle.putSerializable("transfer_entity", serializable);
        return bundle;
    }

    /**
     * Builds placeholder members that carry only a user id. For example, (3, 7) gives two members
     * with user ids 3 and 7 and no other fields, and no arguments gives an empty list.
     */
    public static ArrayList<GroupMember> buildGroupSelectedMember(int... userId) {
        ArrayList<GroupMember> list = new ArrayList<>();
        for (int i = 0; i < userId.length; i++) {
            GroupMember member = new GroupMember();
            member.setUserId(userId[i]);
            list.add(member);
        }
        return list;
    }

    @Override
    public BaseFragment initializeFragment() {
        TeamMemberSelectFragment fragment = new TeamMemberSelectFragment();
        // Hands this activity's selection config to the fragment, whose getConfig, adapter and
        // loader all read from it.
        transferConfig(fragment);
        return fragment;
    }

    public static class TeamMemberSelectFragment extends BaseSelectionFragment<GroupMember> {

        @Override
        public TeamMemberSelectConfig getConfig() {
            // The cast relies on the config being the TeamMemberSelectConfig built in
            // redirectToSelect.
            return (TeamMemberSelectConfig) super.getConfig();
        }

        @Override
        protected boolean matchSearch(GroupMember item, String searchText) {
            // Search is disabled: no item ever matches, and the search header is hidden.
            return false;
        }

        @Override
        public boolean showSearchHeader() {
            return false;
        }

        @Override
        protected ViewGroup getEmptyView() {
            // The empty state shows the contacts icon with the R.string.empty_customer text.
            return new EmptyView(getActivity(), null, null, R.drawable.ic_empty_contacts,
                    R.string.empty_customer, -1);
        }

        @Override
        protected void makeAdapterInstance() {
            // The adapter gets both the current and the originally selected lists from the config,
            // so it can draw each row's check mark.
            mAdapter = new TeamMemberSelectListAdapter(getActivity(), null, getConfig().getSelectedList(), getConfig().getOriginalSelectedList());
        }

        @Override
        public Loader<TaskLoader.LoaderResult<List<GroupMember>>> onCreateLoader(int id, Bundle args) {
            return new TeamMemberSelectListLoader(getActivity(), getConfig(), getLoader());
        }

        private static class TeamMemberSelectListLoader extends BaseSelectionFragment.BaseSelectionLoader<GroupMember> {

            public TeamMemberSelectListLoader(Context context, TeamMemberSelectConfig config,
                                              SelectionProcessor.SelectionListLoader loader) {
                super(context, loader, config.getBundle(), config.getFilterList());
            }

            @Override
            protected List<GroupMember> doDefaultLoading() {
                // A missing or zero group id returns an empty, immutable list without querying.
                int groupId = getBundle().getInt(EXTRA_GROUP_ID, 0);
                if (groupId == 0) {
                    return Collections.emptyList();
                }
                List<GroupMember> list = GroupMemberListQuery.queryActiveMembers(BaseApplication.getInstance(), groupId);
                // For example, with group 5 and leader 12, the active members of group 5 are
                // loaded, then the member with user id 12 is removed. Removal uses a probe member
                // that carries only the user id, so it depends on GroupMember equality matching on
                // that id. The step is skipped when the list is empty or the leader id is 0.
                if (!list.isEmpty() && getBundle().getInt(EXTRA_LEADER_ID, 0) != 0) {
                    GroupMember member = new GroupMember();
                    member.setUserId(getBundle().getInt(EXTRA_LEADER_ID, 0));
                    list.remove(member);
                }
                return list;
            }
        }

        public class TeamMemberSelectListAdapter extends BaseSelectionFragment<GroupMember>.BaseSelectionListAdapter {

            public TeamMemberSelectListAdapter(Context context, List<GroupMember> list, List<GroupMember> selectedList, List<GroupMember> originalSelectedList) {
                super(context, list, selectedList, originalSelectedList);
            }

            @Override
            protected View getConvertView(int position) {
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
                convertCheckStatus(holder, item);
            }

            @Override
            protected void setCheckStatus(CheckedTextView checkBox, boolean isChecked) {
                // Resource 0 clears the background, so unchecked rows show no icon.
                checkBox.setBackgroundResource(isChecked ?
                        R.drawable.ic_multi_choice_selected : 0);
                checkBox.setChecked(isChecked);
            }
        }
    }

    /**
     * Selection config whose title and process text fall back to fixed defaults when they are
     * unset.
     */
    public static class TeamMemberSelectConfig extends BaseSelectionActivity.BaseSelectionConfig<GroupMember> {

        @Override
        public String getProcessText() {
            // A null process text means none was given, so the default label is returned instead.
            if (super.getProcessText() == null) {
                return "已选择";
            }
            return super.getProcessText();
        }

        @Override
        public String getTitle() {
            // A null title likewise falls back to the default title.
            if (super.getTitle() == null) {
                return "选择成员";
            }
            return super.getTitle();
        }
    }
}
