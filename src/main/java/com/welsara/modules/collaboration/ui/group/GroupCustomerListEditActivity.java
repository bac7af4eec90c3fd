/*
 * Shows a group's customers under one heading per leader so the user can check several and hand
 * them to the batch transfer flow. The activity passes the group id to GroupCustomerListFragment
 * through its arguments, and the fragment's loader reads the customer rows and buckets them into
 * expandable groups. BatchSelectCustomerAdapter holds the checked customers in its child
 * selection. Row taps, the title-bar toggle and each finished load all end in resetRemoveDisplay,
 * which shows or hides the "下一步(n)" bar. The activity finishes when the transfer screen returns
 * RESULT_OK, and on destroy it passes null to CustomerSendHelper.setTranferGroupCustomers.
 */
package com.welsara.modules.collaboration.ui.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.base.loader.TaskLoader;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.ActivityFragmentHelper;
import com.welsara.base.ui.BaseFragment;
import com.welsara.base.ui.BaseSherlockFragmentActivity;
import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.ui.batchremove.BaseExpandGroup;
import com.welsara.common.ui.empty.EmptyView;
import com.welsara.common.ui.expandable.BaseExpandListFragment;
import com.welsara.common.ui.expandable.BaseExpandableAdapterHelper;
import com.welsara.common.ui.menu.PopupMenu;
import com.welsara.modules.collaboration.data.model.GroupCustomer;
import com.welsara.modules.collaboration.provider.GroupCustomerListQuery;
import com.welsara.modules.customer.ui.CustomerAdapterHelper;
import com.welsara.modules.customer.ui.CustomerSendHelper;
import com.welsara.modules.user.data.model.UserSimpleInfo;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GroupCustomerListEditActivity extends BaseSherlockFragmentActivity implements ActivityCustomTitle.ActivityCustomTitleFeature, ActivityFragmentHelper.ActivityFragmentInitialization {

    /**
     * Used both as the Intent extra read by initializeFragment and as the fragment argument key
     * read by getGroupId.
     */
    public static final String EXTRA_GROUP_ID = "groupId";
    /**
     * Kept so doTitlebarAction can drive select-all on the fragment this activity created; set
     * only in initializeFragment.
     */
    private GroupCustomerListFragment mGroupCustomerListFragment;

    public static void redirectTo(Context context, int groupId) {
        Intent intent = new Intent(context, GroupCustomerListEditActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        context.startActivity(intent);
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration tc) {
        // "全选" is only the starting label; doTitlebarAction swaps it for "全不选" when everything
        // ends up selected.
        tc.showTitle("团队客户").showAction("全选");
    }

    @Override
    public BaseFragment initializeFragment() {
        // A missing extra gives group id 0.
        mGroupCustomerListFragment = GroupCustomerListFragment.intance(getIntent().getIntExtra(EXTRA_GROUP_ID, 0));
        return mGroupCustomerListFragment;
    }

    @Override
    public void doTitlebarAction(View view) {
        super.doTitlebarAction(view);
        TextView tv = (TextView) findViewById(R.id.titlebar_right_text);
        // The label is picked from the state after selectAll() has run. When all are
        // selected, the button then offers "全不选".
        mGroupCustomerListFragment.selectAll();
        tv.setText(mGroupCustomerListFragment.isSelectedAll() ? "全不选" : "全选");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == RequestCodes.CUSTOMER_TRANSFER) {
            //客户已转让，关闭页面
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy(), so it happens on every destroy, whether or not a transfer
        // was started.
        CustomerSendHelper.setTranferGroupCustomers(null);
    }

    /**
     * Builds the expandable data by bucketing consecutive rows that share a leader id.
     */
    private static class GroupCustomerListLoader extends TaskLoader<List<BaseExpandGroup<GroupCustomer>>> {

        private int mGroupId;

        public GroupCustomerListLoader(Context context, int groupId) {
            super(context);
            mGroupId = groupId;
        }

        @Override
        public List<BaseExpandGroup<GroupCustomer>> doLoading() {
            List<BaseExpandGroup<GroupCustomer>> list = new ArrayList<BaseExpandGroup<GroupCustomer>>();
            List<GroupCustomer> dataList = GroupCustomerListQuery.queryGroupCustomerList(getContext(), mGroupId);
            // Null and empty query results both give an empty list, never null.
            if (dataList == null || dataList.size() == 0) {
                return list;
            }
            UserSimpleInfo leader = null;
            BaseExpandGroup<GroupCustomer> group = null;
            for (GroupCustomer item : dataList) {
                // A new group starts only when the leader id differs from the previous row's. Rows
                // must therefore arrive sorted by leader: leaders A, A, B, A give three groups,
                // A(2), B(1), A(1), not two.
                if (leader == null || leader.getUserId() != item.getLeader().getUserId()) {
                    leader = item.getLeader();
                    group = new BaseExpandGroup<GroupCustomer>();
                    group.setGroupTitle(leader.getName());
                    list.add(group);
                }
                group.getChildList().add(item);
            }
            return list;
        }
    }

    public static class GroupCustomerListFragment extends BaseExpandListFragment<BaseExpandGroup<GroupCustomer>, GroupCustomer> {

        public static GroupCustomerListFragment intance(int groupId) {
            GroupCustomerListFragment fragment = new GroupCustomerListFragment();
            Bundle args = new Bundle();
            args.putInt(EXTRA_GROUP_ID, groupId);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Tracks the title-bar toggle only; single row taps do not change it.
         */
        private boolean mIsSelectedAll;

        @ViewInject(R.id.next_step_layout)
        protected LinearLayout mNextStepLayout;

        @ViewInject(R.id.next_step)
        protected TextView mNextStepTextview;

        @Override
        protected void setupCacheViews() {
            super.setupCacheViews();
            // Fills the @ViewInject fields from mCacheView, so it must run before the two fields
            // are used below.
            ViewUtils.inject(mCacheView);
            mNextStepLayout.setBackgroundColor(getResources().getColor(R.color.red_991A37));
            // A fully transparent text background lets the red layout colour show across the whole
            // bar.
            mNextStepTextview.setBackgroundColor(Color.argb(0x00, 0x00, 0x00, 0x00));
            mNextStepLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNextStepClick();
                }
            });
        }

        @Override
        protected void makeAdapterInstance() {
            mAdapter = new BatchSelectCustomerAdapter(getActivity(), null, mExpandableListView);
        }

        @Override
        protected ViewGroup getEmptyView() {
            return new EmptyView(getActivity(), null, null, R.drawable.ic_empty_contacts, R.string.empty_subtitle_customer_batch_operation, 0);
        }


        protected void onNextStepClick() {
            PopupMenu select = new PopupMenu(getActivity()) {
                @Override
                protected String[] getPopupItems() {
                    return concatPopupItemStringResId(R.string.batch_customer_transfer);
                }

                @Override
                protected void onItemClick(String item) {
                    if (item.equals(getString(R.string.batch_customer_transfer))) {
                        // Hands the group id and the adapter's live child selection to the
                        // transfer flow; the activity's onActivityResult closes this screen on
                        // RESULT_OK for CUSTOMER_TRANSFER.
                        CustomerSendHelper.redirectCustomersTransfer(mContext, GroupCustomerListFragment.this.getGroupId(), GroupCustomerListFragment.this.mAdapter.getChildSelection());
                    }
                }
            };
            select.showAtLocation(getActivity().getWindow().getDecorView());
        }

        protected int getGroupId() {
            // Falls back to 0 when the fragment has no arguments.
            return getArguments() != null ? getArguments().getInt(EXTRA_GROUP_ID) : 0;
        }

        @Override
        public void onLoadFinished(Loader<TaskLoader.LoaderResult<List<BaseExpandGroup<GroupCustomer>>>> loader, TaskLoader.LoaderResult<List<BaseExpandGroup<GroupCustomer>>> data) {
            super.onLoadFinished(loader, data);
            // Every finished load resets the toggle, so the next selectAll() call selects rather
            // than clears.
            mIsSelectedAll = false;
            resetRemoveDisplay();
        }

        @Override
        public Loader<TaskLoader.LoaderResult<List<BaseExpandGroup<GroupCustomer>>>> onCreateLoader(int i, Bundle bundle) {
            return new GroupCustomerListLoader(getActivity(), getGroupId());
        }

        @Override
        public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
            // Selection is keyed by the GroupCustomer object itself, through contains/add/remove
            // on the adapter's child selection.
            GroupCustomer item = mAdapter.getChild(groupPosition, childPosition);
            AbsBaseAdapter.ViewHolder vh = (AbsBaseAdapter.ViewHolder) view.getTag();
            CheckedTextView checkBox = (CheckedTextView) vh.getView(R.id.remove_check);
            if (!mAdapter.getChildSelection().contains(item)) {
                mAdapter.getChildSelection().add(item);
                // The checkbox is flipped directly on the tapped row instead of rebinding the
                // list; convertChild gives the same state on the next bind.
                checkBox.setChecked(true);
            } else {
                mAdapter.getChildSelection().remove(item);
                checkBox.setChecked(false);
            }
            resetRemoveDisplay();
            // Returning true marks the click as handled.
            return true;
        }

        public void selectAll() {
            // With no adapter or zero customers, the call returns without flipping mIsSelectedAll,
            // so the title label stays "全选".
            if (mAdapter == null || ((BatchSelectCustomerAdapter) mAdapter).getChildCount() == 0) {
                return;
            }

            if (!mIsSelectedAll) {
                ((BatchSelectCustomerAdapter) mAdapter).selectAllChild();
            } else {
                ((BatchSelectCustomerAdapter) mAdapter).deselectAllChild();
            }
            // The flag flips only after the adapter has changed, so isSelectedAll() reports the
            // new state to the activity.
            mIsSelectedAll = !mIsSelectedAll;
            resetRemoveDisplay();
        }

        public boolean isSelectedAll() {
            return mIsSelectedAll;
        }

        protected void resetRemoveDisplay() {
            int count = mAdapter.getChildSelection().size();
            // With nothing checked the bar is hidden; with 3 checked it shows "下一步(3)".
            if (count == 0) {
                mNextStepLayout.setVisibility(View.GONE);
            } else {
                mNextStepLayout.setVisibility(View.VISIBLE);
                mNextStepTextview.setText(String.format("下一步(%d)", count));
            }
        }
    }

    /**
     * Binds leader headers and checkable customer rows; checked state comes from
     * getChildSelection(), not from the views.
     */
    public static class BatchSelectCustomerAdapter extends BaseExpandableAdapterHelper<BaseExpandGroup<GroupCustomer>, AbsBaseAdapter.ViewHolder, GroupCustomer> {

        public BatchSelectCustomerAdapter(Context context, List<BaseExpandGroup<GroupCustomer>> list, ExpandableListView expandableListView) {
            super(context, list, expandableListView);
        }

        @Override
        protected View getGroupConvertView(int index) {
            return View.inflate(getContext(), R.layout.group_customer_expandable_group_item, null);
        }

        @Override
        protected View getChildConvertView(int groupIndex, int childIndex) {
            return View.inflate(getContext(), R.layout.adapter_customer_batch_remove, null);
        }

        @Override
        protected void convertGroup(AbsBaseAdapter.ViewHolder holder, BaseExpandGroup<GroupCustomer> group, int index) {
            if (group == null) {
                return;
            }
            ImageView indicator = (ImageView) holder.getView(R.id.group_customer_indicator);
            // The indicator reflects the group's current expanded state each time the header is
            // bound.
            indicator.setImageResource(isGroupExpanded(index) ? R.drawable.ic_expand_indicator : R.drawable.ic_collapse_indicator);
            TextView tv = (TextView) holder.getView(R.id.group_customer_leader);
            // Shows the leader name followed by getGroupCount() in parentheses with "个", e.g.
            // name(3个).
            tv.setText(String.format(Locale.getDefault(), "%s(%d个)", group.getGroupTitle(), group.getGroupCount()));
        }

        @Override
        protected void convertChild(AbsBaseAdapter.ViewHolder holder, GroupCustomer customer, int groupIndex, int childIndex) {
            CustomerAdapterHelper.displayCommInfo(holder, customer);
            CustomerAdapterHelper.setCustomerIdentity((TextView) holder.getView(R.id.customer_identity), customer);
            ((CheckedTextView) holder.getView(R.id.remove_check)).setChecked(getChildSelection().contains(customer));
        }

        /**
         * Clearing first keeps each customer in the selection once, even if some were already
         * checked.
         */
        public void selectAllChild() {
            getChildSelection().clear();
            int groupCount = mDataList != null ? mDataList.size() : 0;
            for (int i = 0; i < groupCount; i++) {
                List<GroupCustomer> customers = mDataList.get(i).getChildList();
                getChildSelection().addAll(customers);
                // Each group is expanded so every newly checked row is visible.
                mExpandableListView.expandGroup(i);
            }
            //更新选中状态
            notifyDataSetChanged();
        }

        public void deselectAllChild() {
            getChildSelection().clear();
            //更新选中状态
            notifyDataSetChanged();
        }

        /**
         * Sums children across all groups, e.g. groups of 2 and 3 give 5; returns 0 when no data
         * is loaded yet.
         */
        public int getChildCount() {
            int count = 0;
            if (mDataList == null) {
                return count;
            }
            for (BaseExpandGroup<GroupCustomer> item : mDataList) {
                count += (item.getChildList().size());
            }
            return count;
        }
    }
}
