/*
 * Shows the members of the group passed in the launching intent, with search, a detail view on
 * tap, and a long-press menu to make or unmake an admin, remove a member, or transfer one to a
 * customer. The activity keeps the group in its intent, and initializeFragment copies it into the
 * fragment's arguments. The fragment's loader then fetches members filtered by the search text. A
 * role change patches the rows in place, while a removal or a successful return from
 * SuspendingActivity reloads the list. Each completed action also records a group operation.
 */
package com.welsara.modules.collaboration.ui.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.loader.TaskLoader;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.ActivityFragmentHelper;
import com.welsara.base.ui.BaseFragment;
import com.welsara.base.ui.BaseSherlockFragmentActivity;
import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.ui.BaseSearchHeaderListFragment;
import com.welsara.common.ui.adapter.AlphaSectionAdapter;
import com.welsara.common.ui.dialog.LongClickDialog;
import com.welsara.common.util.CommonTask;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.collaboration.data.entity.Group;
import com.welsara.modules.collaboration.data.entity.GroupMemberLink;
import com.welsara.modules.collaboration.data.entity.GroupMemberRole;
import com.welsara.modules.collaboration.data.entity.GroupMemberStatus;
import com.welsara.modules.collaboration.data.model.GroupMember;
import com.welsara.modules.collaboration.datasync.instant.GroupRemoveMemberRequest;
import com.welsara.modules.collaboration.datasync.instant.GroupSetMemberRoleRequest;
import com.welsara.modules.collaboration.service.GroupProviderHelper;
import com.welsara.modules.collaboration.service.MemberManageHelper;
import com.welsara.modules.operation.data.entity.OperationType;
import com.welsara.modules.operation.service.GroupOperationHelper;
import com.welsara.modules.user.service.UserProviderHelper;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupMemberManageActivity extends BaseSherlockFragmentActivity implements
		ActivityCustomTitle.ActivityCustomTitleFeature, ActivityFragmentHelper.ActivityFragmentInitialization {
	
	/**
	 * One key serves both the intent extra and the fragment's arguments bundle, so the Group put
	 * in by redirectTo is read back under the same name in both places.
	 */
	private static final String EXTRA_GROUP = "group";
	
	/**
	 * Entry point for this screen: the group travels as a Serializable extra, and passing null
	 * makes onCreate show a toast and finish.
	 */
	public static void redirectTo(Context context, Group group) {
		Intent intent = new Intent(context, GroupMemberManageActivity.class);
		intent.putExtra(EXTRA_GROUP, group);
		context.startActivity(intent);
	}
	
	/**
	 * Assigned only in initializeFragment; doTitlebarAction and onActivityResult dereference it
	 * without a check, so they rely on the fragment having been created first.
	 */
	private GroupMemberListFragment mGroupMemberListFragment;
	
	@Override
	public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
		configuration.showTitle(R.string.coop_group_member_count).showActionIcon();
	}

	@Override
	public void doTitlebarAction(View v) {
		// Hands the ids currently listed to the add-member screen; getMemberIdList returns null
		// when the adapter holds no list yet, and that null is passed on as is.
		GroupMemberAddHelper.redirect(this, (Group) getIntent().getSerializableExtra(EXTRA_GROUP),
				mGroupMemberListFragment.getMemberIdList(), RequestCodes.GROUP_ADD_MEMBER);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The group is checked before the normal setup. A missing group still calls
		// super.onCreate, as the framework requires, then finishes the screen at once, and the
		// later casts of this extra can assume it is present.
		if (getIntent().getSerializableExtra(EXTRA_GROUP) == null) {
			super.onCreate(savedInstanceState);
			TextUtil.makeShortToast(this, R.string.coop_team_no_exist);
			finish();
			return;
		}
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return for GROUP_SUSPENDING_SELECT_MEMBER reloads the members; every
		// result, matched or not, is still passed to super.
		if (requestCode == RequestCodes.GROUP_SUSPENDING_SELECT_MEMBER && resultCode == Activity.RESULT_OK) {
			mGroupMemberListFragment.refreshLoader();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public BaseFragment initializeFragment() {
		// The group is read from the intent again and copied into the fragment's arguments, so the
		// fragment can rebuild it through getGroup without touching the activity.
		mGroupMemberListFragment = GroupMemberListFragment.newInstance(this, (Group) getIntent()
				.getSerializableExtra(EXTRA_GROUP));
		return mGroupMemberListFragment;
	}
	
	/**
	 * Background loader for one group's members; the search text is fixed at construction, so a
	 * new query needs a new loader from onCreateLoader.
	 */
	private static class GroupMemberListLoader extends TaskLoader<List<GroupMember>> {
		
		private int mGroupId;
		
		private String mSearch;
		
		public GroupMemberListLoader(Context context, int groupId, String search) {
			super(context);
			mGroupId = groupId;
			mSearch = search;
		}
		
		@Override
		protected List<GroupMember> doLoading() {
			return GroupProviderHelper.getAllMembers(mGroupId, mSearch);
		}
		
	}
	
	public static class GroupMemberListFragment extends BaseSearchHeaderListFragment<GroupMember> {
		
		public static GroupMemberListFragment newInstance(Context context, Group group) {
			Bundle args = new Bundle();
			args.putSerializable(EXTRA_GROUP, group);
			
			GroupMemberListFragment fragment = new GroupMemberListFragment();
			fragment.setArguments(args);
			return fragment;
		}
		
		@Override
		protected void setupCacheViews() {
			super.setupCacheViews();
			// Fast scroll goes with the alphabetic section adapter, so long member lists can be
			// jumped through by letter.
			mListView.setFastScrollEnabled(true);
		}
		
		@Override
		protected void makeAdapterInstance() {
			// The adapter starts with no data and is given the header count, so row positions are
			// offset past the search header.
			mAdapter = new GroupMemberListAdapter(getActivity(), null, getHeaderViewsCount());
		}
		
		@Override
		protected int getViewLayoutRes() {
			return R.layout.customer_indexable_list;
		}
		
		@Override
		protected CharSequence getSearchHint() {
			return getString(R.string.search_by_name_or_phone);
		}
		
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// The item is taken from the parent's adapter, not mAdapter, because position here
			// counts the header rows.
			final GroupMember user = (GroupMember) parent.getAdapter().getItem(position);
			
			// A long press on the current user's own row returns false, so the event is not
			// consumed and no menu appears.
			if (user.getUserId() == BaseApplication.getInstance().getCurrentUserId()) {
				return false;
			}
			
			// The menu depends on the target's role and the viewer's role in this group; a null
			// result means no action is allowed, and the press is not consumed.
			String[] menuItems = MemberManageHelper.getMenuString(user.getUserId(),
					user.getMemberRole(), getGroup().getCurrentRole());
			
			if (menuItems == null) {
				return false;
			}
			
			LongClickDialog.showLongClickDialog(getActivity(), getActivity().getWindow()
					.getDecorView(), "提示", menuItems, new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> menuParent, View menuView, int menuPosition,
						long menuId) {
					// The chosen entry is matched against string resources, so entries from
					// getMenuString must equal these strings exactly; an entry that matches none
					// does nothing.
					String item = (String) menuParent.getAdapter().getItem(menuPosition);
					if (getString(R.string.coop_transfer_to_customer).equals(item)) {
						transferToCustomer(getGroup(), user);
					} else if (getString(R.string.coop_set_admin).equals(item)) {
						sendSetMemberRole(getGroup(), user, GroupMemberRole.Admin);
					} else if (getString(R.string.coop_cancel_amdin).equals(item)) {
						sendSetMemberRole(getGroup(), user, GroupMemberRole.Member);
					} else if (getString(R.string.coop_remove_member).equals(item)) {
						sendRemoveMember(getGroup(), user);
					}
				}
			});
			
			return true;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			GroupMember user = (GroupMember) parent.getAdapter().getItem(position);
			UserProviderHelper.showGroupMemberDetail(getActivity(), user.getUserId(), getGroup()
					.getId());
		}
		
		/**
		 * Runs the transfer in a CommonTask, then shows a toast and records a
		 * GroupTransformToCutomer operation when the task reports its result.
		 */
		private void transferToCustomer(final Group group, final GroupMember groupMember) {
			new CommonTask<Void, Void>(getActivity()) {
				
				protected Void doTask(Void... params) throws Exception {
					UserProviderHelper.transferToCustomer(groupMember.getUserId());
					return null;
				}
				
				protected void onTaskResult(TaskResult<Void> result) {
					TextUtil.makeShortToast(getActivity(), "已转为客户");
					GroupOperationHelper.buildGroupManageOperation(group, groupMember,
							OperationType.GroupTransformToCutomer);
				}
				
			}.execute();
		}
		
		/**
		 * On success the group main screen is told that its members changed, the returned member
		 * links patch roles in the adapter without a reload, and an operation with a null type is
		 * recorded.
		 */
		private void sendSetMemberRole(final Group group, final GroupMember groupMember,
				final GroupMemberRole role) {
			MemberManageHelper.sendSetMemberRole(getActivity(), group.getId(),
					String.valueOf(groupMember.getUserId()), role,
					new MemberManageHelper.MemberManageCallback<GroupSetMemberRoleRequest.ResultData>() {
						
						@Override
						public void onSuccess(GroupSetMemberRoleRequest.ResultData data) {
							GroupMainActivity.refreshGroupMemberModified(getActivity(),
									group.getId());
							getAdapter().updateMemberRole(data.getMemberLinks());
							GroupOperationHelper.buildGroupManageOperation(group, groupMember, null);
						}
					});
		}
		
		/**
		 * On success the whole list is reloaded through the loader instead of removing one row,
		 * then the main screen is notified and a GroupRemoveMember operation is recorded.
		 */
		private void sendRemoveMember(final Group group, final GroupMember groupMember) {
			MemberManageHelper.sendRemoveMember(getActivity(), group.getId(),
					String.valueOf(groupMember.getUserId()),
					new MemberManageHelper.MemberManageCallback<GroupRemoveMemberRequest.ResultData>() {
						
						@Override
						public void onSuccess(GroupRemoveMemberRequest.ResultData data) {
							getLoaderSupport().load(GroupMemberListFragment.this);
							GroupMainActivity.refreshGroupMemberModified(getActivity(),
									group.getId());
							GroupOperationHelper.buildGroupManageOperation(group, groupMember,
									OperationType.GroupRemoveMember);
						}
						
					});
		}
		
		/**
		 * The cast holds because makeAdapterInstance always creates a GroupMemberListAdapter.
		 */
		private GroupMemberListAdapter getAdapter() {
			return (GroupMemberListAdapter) mAdapter;
		}
		
		/**
		 * Returns null if the adapter has no list, otherwise a new list of user ids in display
		 * order, which is empty for a loaded but empty group.
		 */
		public ArrayList<Integer> getMemberIdList() {
			List<GroupMember> members = mAdapter.getDataList();
			if (members != null) {
				ArrayList<Integer> memberIds = new ArrayList<Integer>();
				for (GroupMember member : members) {
					memberIds.add(member.getUserId());
				}
				return memberIds;
			}
			return null;
		}
		
		@Override
		public Loader<TaskLoader.LoaderResult<List<GroupMember>>> onCreateLoader(int arg0, Bundle arg1) {
			// The current search text is read each time a loader is created, so restarting the
			// load applies the latest query.
			return new GroupMemberListLoader(getActivity(), getGroup().getId(), getSearchContent());
		}
		
		private class GroupMemberListAdapter extends AlphaSectionAdapter<GroupMember> {
			
			public GroupMemberListAdapter(Context context, List<GroupMember> dataList,
					int headersCount) {
				super(context, dataList, headersCount);
			}
			
			@Override
			protected View getConvertView(int position) {
				return View.inflate(getContext(), R.layout.coop_member_manage_item, null);
			}
			
			@Override
			public boolean isEmpty() {
				// Whenever there is a header row, the adapter never reports itself empty, so the
				// list's empty view does not take the place of the search header.
				return getHeadersCount() > 0 ? false : super.isEmpty();
			}
			
			@Override
			protected void convert(AbsBaseAdapter.ViewHolder holder, GroupMember data, int position) {
				
				// Whether a row shows a section letter depends on its neighbours, so the helper
				// needs the full data list and the position.
				GroupMemberAdapterHelper.resetAlphaLayout(holder, data, getDataList(), position);
				GroupMemberAdapterHelper.displayCommInfo(holder, data);
				
				CheckedTextView checkedTextView = (CheckedTextView) holder
						.getView(android.R.id.checkbox);
				// The follow button appears only for members whose status is Left; on any other
				// row it is hidden, so a reused view does not keep it.
				checkedTextView.setVisibility(data.getMemberStatus() == GroupMemberStatus.Left ? View.VISIBLE
						: View.GONE);
				checkedTextView.setText(R.string.coop_follow);
				// The listener is attached again on every bind because views are reused, and each
				// one captures this row's member.
				setOnCliskSuspending(checkedTextView, data);
			}
			
			public void setOnCliskSuspending(View textView, final GroupMember item) {
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The request code is the one GroupMemberManageActivity.onActivityResult
						// checks before it reloads the list.
						SuspendingActivity.redirectTo(getActivity(), getGroup().getId(), item
								.getUserId(), RequestCodes.GROUP_SUSPENDING_SELECT_MEMBER);
					}
				});
			}
			
			/**
			 * For each non-null link, the first member with the same user id takes the link's
			 * role, and links with no match are ignored. Example: links [{id 7, Admin}] with user
			 * 7 listed as Member leaves user 7 as Admin, then the rows redraw. Empty links or an
			 * empty list return without a redraw.
			 */
			public void updateMemberRole(GroupMemberLink[] memberLinks) {
				if (memberLinks == null || memberLinks.length < 1
						|| getDataList().size() < 1) {
					return;
				}
				int length = (memberLinks != null ? memberLinks.length : 0);
				for (int i = 0; i < length; i++) {
					if (memberLinks[i] == null) {
						continue;
					}
					for (GroupMember member : getDataList()) {
						if (memberLinks[i].getMemberId() == member.getUserId()) {
							member.setMemberRole(memberLinks[i].getMemberRole());
							break;
						}
					}
				}
				notifyDataSetChanged();
			}
			
			/**
			 * Removes every member whose id matches any non-null link, with no break, so
			 * duplicates are removed too. The iterator's remove keeps the list valid while it is
			 * walked.
			 */
			public void deleteItem(GroupMemberLink[] memberLinks) {
				if (memberLinks == null || memberLinks.length < 1
						|| getDataList().size() < 1) {
					return;
				}
				for (int i = 0; i < memberLinks.length; i++) {
					if (memberLinks[i] == null) {
						continue;
					}
					for (Iterator<GroupMember> it = getDataList().iterator(); it.hasNext();) {
						GroupMember member = it.next();
						if (memberLinks[i].getMemberId() == member.getUserId())
							it.remove();
					}
				}
				notifyDataSetChanged();
			}
			
		}
		
		/**
		 * Read from the arguments on every call; newInstance stores it there.
		 */
		private Group getGroup() {
			return (Group) getArguments().getSerializable(EXTRA_GROUP);
		}
		
		/**
		 * Reloads with the fragment's own loader; the activity calls this after a successful
		 * suspending result.
		 */
		public void refreshLoader() {
			getLoaderSupport().load(this);
		}
		
	}
}
