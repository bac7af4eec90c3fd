/*
 * Lists a group's customers in an expandable list, with one section per leader whose title shows
 * the leader's name and a count. The activity reads the group id from its intent and hands it to
 * the list fragment through its arguments. The fragment's loader queries the customers and splits
 * them into sections by leader. The title-bar action opens a batch screen, search opens a search
 * screen, and tapping a customer looks up its table id and opens its detail screen, each with the
 * same group id.
 */
package com.welsara.modules.collaboration.ui.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsara.base.control.GenericTask;
import com.welsara.base.loader.TaskLoader;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.ActivityFragmentHelper;
import com.welsara.base.ui.BaseFragment;
import com.welsara.base.ui.BaseSherlockFragmentActivity;
import com.welsara.common.ui.batchremove.BaseExpandGroup;
import com.welsara.common.ui.expandable.BaseExpandListFragment;
import com.welsara.common.ui.expandable.BaseExpandableAdapterHelper;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.collaboration.data.model.GroupCustomer;
import com.welsara.modules.collaboration.provider.GroupCustomerListQuery;
import com.welsara.modules.customer.data.columns.CustomerColumns;
import com.welsara.modules.customer.ui.CustomerAdapterHelper;
import com.welsara.modules.customer.ui.CustomerDetailActivity;
import com.welsara.modules.user.data.model.UserSimpleInfo;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class GroupCustomerActivity extends BaseSherlockFragmentActivity implements
		ActivityCustomTitle.ActivityCustomTitleFeature, ActivityFragmentHelper.ActivityFragmentInitialization {

	/**
	 * Key used both for the intent extra and for the fragment's argument bundle; a missing value
	 * reads as 0.
	 */
	public static final String EXTRA_GROUP_ID = "groupId";
	
	public static void redirectTo(Context from,int groupId) {
		Intent intent = new Intent(from, GroupCustomerActivity.class);
		intent.putExtra(EXTRA_GROUP_ID, groupId);
		from.startActivity(intent);
	}
	
	@Override
	public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration config) {
		config.showTitle(R.string.coop_group_customer)
				.showAction("批量处理");
	}
	
	@Override
	public void doTitlebarAction(View v) {
		// After the base handling, opens the batch-processing screen for the same group.
		super.doTitlebarAction(v);
		GroupCustomerListEditActivity.redirectTo(this, getIntent().getIntExtra(EXTRA_GROUP_ID, 0));
	}
	
	@Override
	public BaseFragment initializeFragment() {
		// The group id goes into the fragment's arguments rather than being read by the fragment
		// from the intent.
		return GroupCustomerListFragment.newInstance(getIntent().getIntExtra(EXTRA_GROUP_ID, 0));
	}

	private static class GroupCustomerLoader extends
			TaskLoader<List<BaseExpandGroup<GroupCustomer>>> {

		private int mGroupId;

		public GroupCustomerLoader(Context context, int groupId) {
			super(context);
			mGroupId = groupId;
		}

		@Override
		protected List<BaseExpandGroup<GroupCustomer>> doLoading() {
			// A 0 id means no group was passed, so the query is skipped.
			if (mGroupId == 0) {
				return Collections.emptyList();
			}

			List<GroupCustomer> customers = GroupCustomerListQuery
					.queryGroupCustomerList(getContext(), mGroupId);
			if (customers.isEmpty()) {
				return Collections.emptyList();
			}

			// Sections are built in one pass, and a new one starts each time the leader's user id
			// differs from the previous customer's. So the query must return each leader's
			// customers next to each other. For example, leaders A, A, B, A would give three
			// sections: A(2), B(1) and A(1).
			List<BaseExpandGroup<GroupCustomer>> result = new ArrayList<>();
			UserSimpleInfo leader = null;
			BaseExpandGroup<GroupCustomer> expandGroup = null;
			for (GroupCustomer customer : customers) {

				// leader is null only on the first customer, so expandGroup is always set before
				// the add below.
				if (leader == null
						|| leader.getUserId() != customer.getLeader()
								.getUserId()) {
					leader = customer.getLeader();
					expandGroup = new BaseExpandGroup<>();
					expandGroup.setGroupTitle(leader.getName());
					result.add(expandGroup);
				}
				expandGroup.getChildList().add(customer);
			}
			return result;
		}

	}
	

	public static class GroupCustomerListFragment
			extends
			BaseExpandListFragment<BaseExpandGroup<GroupCustomer>, GroupCustomer> {

		public static GroupCustomerListFragment newInstance(int groupId) {
			// The id is kept in the arguments and read back by getGroupId when the loader is
			// created.
			GroupCustomerListFragment fragment = new GroupCustomerListFragment();
			Bundle bundle = new Bundle();
			bundle.putInt(EXTRA_GROUP_ID, groupId);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		protected void makeAdapterInstance() {
			// The adapter starts with no groups.
			mAdapter = new GroupCustomerAdapter(getActivity(), null,mExpandableListView);
		}

		/**
		 * The typed query is not used; the search screen opens with only the group id.
		 */
		@Override
		public void onSearch(String query) {
			//带着groupId跳到搜索界面
			GroupCustomerSearchActivity.redrectTo(getActivity(), getGroupId());
		}

		@Override
		public String getSearchHint() {
			return getString(R.string.customer_group_customer_search);
		}

		@Override
		public Loader<TaskLoader.LoaderResult<List<BaseExpandGroup<GroupCustomer>>>> onCreateLoader(
				int arg0, Bundle arg1) {
			// Each loader gets the group id from the arguments, where 0 yields an empty list.
			return new GroupCustomerLoader(getActivity(), getGroupId());
		}
		
		private int getGroupId(){
			return getArguments().getInt(EXTRA_GROUP_ID, 0);
		}
		
		private class GroupCustomerAdapter
				extends
				BaseExpandableAdapterHelper<BaseExpandGroup<GroupCustomer>, AbsBaseAdapter.ViewHolder, GroupCustomer> {

			public GroupCustomerAdapter(Context context,
					List<BaseExpandGroup<GroupCustomer>> groups,
					ExpandableListView  expandableListView) {
				super(context, groups, expandableListView);
			}

			@Override
			protected View getGroupConvertView(int groupPosition) {
				return View.inflate(getContext(), R.layout.group_customer_expandable_group_item, null);
			}

			@Override
			protected View getChildConvertView(int groupPosition,
					int childPosition) {
				return View.inflate(getContext(), R.layout.group_customer_expandable_child_item, null);
			}

			@Override
			protected void convertGroup(AbsBaseAdapter.ViewHolder holder,
					BaseExpandGroup<GroupCustomer> group, int groupPosition) {
				// A null group leaves the row as it was inflated.
				if(group == null){
					return;
				}
				ImageView indicator = (ImageView) holder.getView(R.id.group_customer_indicator);
				// The indicator image follows the section's current expanded state.
				indicator.setImageResource(isGroupExpanded(groupPosition)?
						R.drawable.ic_expand_indicator:R.drawable.ic_collapse_indicator);
				TextView title = (TextView) holder.getView(R.id.group_customer_leader);
				// The title shows the leader's name with the section size, for example "name(3个)"
				// for three customers.
				title.setText(String.format(Locale.getDefault(), "%s(%d个)", group.getGroupTitle(),group.getGroupCount()));
			}

			@Override
			protected void convertChild(AbsBaseAdapter.ViewHolder holder,
					GroupCustomer data, int groupPosition,
					int childPosition) {
				CustomerAdapterHelper.displayCommInfo(holder, data);
			}
		}
		
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// The adapter's child is cast to GroupCustomer, matching the type the loader builds.
			final GroupCustomer groupCustomer = (GroupCustomer) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
			new GenericTask<Void, Void>().setTaskWorker(new GenericTask.GenericTaskWorker<Void, Void>() {
				@Override
				public Void doTask(GenericTask<Void, Void> task, Void... params) throws Exception {
					// The customer id is turned into its table id through the customer provider
					// inside the task, and then the detail screen is opened with the customer
					// type.
					CustomerDetailActivity.redirectToDetail(getActivity(),
							ProviderFactory.getProvider(
									CustomerColumns.INSTANCE).getTableIdById(
									groupCustomer.getId()), groupCustomer
									.getCustomerType(), 2);
					return null;
				}
			}).execute();
			// Returning true marks the child click as handled.
			return true;
		}
		
	}
	
}
