/*
 * Shows a searchable, selectable list of users that can have requests sent to them. The activity
 * builds the fragment, which inflates a header with an optional share section, a search bar and a
 * cooperating-users block. The loader merges server group members with locally matched customers
 * and drops the duplicates. Searching hides the share and cooperating sections while a keyword is
 * entered, and a finished load shows the cooperating block only when there are users. Destroying
 * the activity clears the customers stored in CustomerSendHelper.
 */
package com.welsara.common.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.loader.TaskLoader;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.ui.BaseFragment;
import com.welsara.common.ui.selection.BaseSelectionActivity;
import com.welsara.common.ui.selection.BaseSelectionFragment;
import com.welsara.common.ui.selection.SelectionProcessor;
import com.welsara.modules.collaboration.provider.GroupMemberListGeneralQuery;
import com.welsara.modules.customer.data.entity.data.LabelValue;
import com.welsara.modules.customer.provider.CustomerMatchedQuery;
import com.welsara.modules.customer.ui.CustomerAdapterHelper;
import com.welsara.modules.customer.ui.CustomerSendHelper;
import com.welsara.modules.user.data.model.UserSimpleInfo;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 保易用户-保易用户
 * 
 */
public class CommonSendRequestActivity extends BaseSelectionActivity {

	@Override
	public BaseFragment initializeFragment() {
		CommonSendRequestFragment fragment = new CommonSendRequestFragment();
		transferConfig(fragment);
		return fragment;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The customers stored for sharing are reset to null once the screen is destroyed, so they
		// do not carry over to a later send.
		CustomerSendHelper.setShareCustomers(null);
	}

	public static class CommonSendRequestFragment extends BaseSelectionFragment<UserSimpleInfo> {

		/**
		 * This stays null when the config hides the share options, which is why onSearch checks it
		 * before use.
		 */
		private ShareProcessor.ShareManager mShareManager;
		@ViewInject(R.id.coop_user_layout)
		private LinearLayout mCoopUserLayout;

		@Override
		protected void makeAdapterInstance() {
			// The adapter starts with no items; rows arrive through onLoadFinished after the
			// loader completes.
			mAdapter = new CommonSendRequestListAdapter(getActivity(), null, getConfig().getSelectedList(), getConfig().getOriginalSelectedList());
		}

		@Override
		protected View getListHeaderView() {
			View headerView = View.inflate(getActivity(), R.layout.common_send_request_header, null);
			// Injecting against the header view sets mCoopUserLayout, so onSearch and
			// onLoadFinished depend on this method having run first.
			ViewUtils.inject(this, headerView);

			if (this.getConfig().isShowShareOptions()) {
				// The cast needs the fragment's action to implement ShareProcessor.ShareAction, as
				// both action interfaces at the end of the activity do; any other action type
				// throws ClassCastException here.
				this.mShareManager = new ShareProcessor.ShareManager(getActivity(), headerView.findViewById(R.id.share_layout), getConfig(), (ShareProcessor.ShareAction) this.getAction());
			} else {
				headerView.findViewById(R.id.share_layout).setVisibility(View.GONE);
			}

			mSearchHeaderHelper = new SearchHeaderHelper(this);
			mSearchHeaderHelper.bindSearchAction(getActivity(), headerView.findViewById(R.id.search_layout));

			return headerView;
		}

		@Override
		public void onSearch(String keyword) {
			// An empty keyword brings back the share and cooperating sections; any other keyword
			// hides them so that only the matching rows show. The base class then runs the search
			// itself.
			if (TextUtils.isEmpty(keyword)) {
				if (mShareManager != null) {
					mShareManager.getShareView().setVisibility(View.VISIBLE);
				}
				mCoopUserLayout.setVisibility(View.VISIBLE);
			} else {
				if (mShareManager != null) {
					mShareManager.getShareView().setVisibility(View.GONE);
				}
				mCoopUserLayout.setVisibility(View.GONE);
			}
			super.onSearch(keyword);
		}

		@Override
		protected boolean matchSearch(UserSimpleInfo item, String query) {
			// An item matches on a case-sensitive substring of its name, or else of any phone
			// value. For example, the query "123" matches the phone "4512367". A null phone list
			// means the name is the only test.
			if (item.getName().contains(query)) {
				return true;
			}
			List<LabelValue> phoneList = item.getBasicInfo().getPhoneList();
			if (phoneList != null) {
				for (LabelValue phone : phoneList) {
					if (phone.getValue().contains(query)) {
						return true;
					}
				}
			}

			return false;
		}

		@Override
		public Loader<TaskLoader.LoaderResult<List<UserSimpleInfo>>> onCreateLoader(int id, Bundle args) {
			return new CommonSendRequestListLoader(getActivity(), getLoader(), this.getConfig().getBundle(), this.getConfig().getFilterList());
		}

		@Override
		public void onLoadFinished(Loader<TaskLoader.LoaderResult<List<UserSimpleInfo>>> loader, TaskLoader.LoaderResult<List<UserSimpleInfo>> result) {
			super.onLoadFinished(loader, result);
			// The cooperating block shows only after a successful load that returned at least one
			// user; a failed, null or empty result hides it.
			mCoopUserLayout.setVisibility(result.isSuccess() && result.getData() != null && !result.getData().isEmpty() ? View.VISIBLE : View.GONE);
		}

		@Override
		public String getSearchHint() {
			return "搜索保易用户";
		}

		@Override
		public CommonSendRequestConfig getConfig() {
			return (CommonSendRequestConfig) super.getConfig();
		}

		public class CommonSendRequestListAdapter extends BaseSelectionFragment<UserSimpleInfo>.BaseSelectionListAdapter {

			public CommonSendRequestListAdapter(Context context, List<UserSimpleInfo> items, List<UserSimpleInfo> selectedItems, List<UserSimpleInfo> unremovableItems) {
				super(context, items, selectedItems, unremovableItems);
			}

			@Override
			protected View getConvertView(int position) {
				return View.inflate(getContext(), R.layout.customer_select_list_item, null);
			}

			@Override
			protected void convert(AbsBaseAdapter.ViewHolder holder, UserSimpleInfo item, int position) {
				CustomerAdapterHelper.displayCommInfo(holder, item);
				convertCheckStatus(holder, item);
			}

		}

		private static class CommonSendRequestListLoader extends BaseSelectionFragment.BaseSelectionLoader<UserSimpleInfo> {

			public CommonSendRequestListLoader(Context context, SelectionProcessor.SelectionListLoader loader, Bundle bundle, List<UserSimpleInfo> filterItems) {
				super(context, loader, bundle, filterItems);
			}

			@Override
			protected List<UserSimpleInfo> doDefaultLoading() {
				// Server members are added first. Then every local customer equal to a server
				// member is removed; the while loop is needed because List.remove drops only the
				// first occurrence. For example, local [A, A, B] with server [A] leaves [B].
				List<UserSimpleInfo> result = new ArrayList<UserSimpleInfo>();
				// 获取保易用户
				List<? extends UserSimpleInfo> serverUsers = GroupMemberListGeneralQuery.queryMembers(BaseApplication.getInstance());
				result.addAll(serverUsers);
				// 获取本地对应用户
				List<UserSimpleInfo> localUsers = CustomerMatchedQuery.queryMatchedCustomers(BaseApplication.getInstance());
				for (UserSimpleInfo info : result) {
					while (localUsers.contains(info)) {
						localUsers.remove(info);
					}
				}
				// Sorting happens only when local users were added; otherwise the server order is
				// kept. Keys are lowercased in the default locale, so "Alice" sorts before "bob".
				if (localUsers.size() > 0) {
					result.addAll(localUsers);
					Collections.sort(result, new Comparator<UserSimpleInfo>() {
						@Override
						public int compare(UserSimpleInfo item1, UserSimpleInfo item2) {
							return item1.getSortKey().toLowerCase(Locale.getDefault()).compareTo(item2.getSortKey().toLowerCase(Locale.getDefault()));
						}

					});
				}

				return result;
			}

		}
	}

	public static class CommonSendRequestConfig extends BaseSelectionActivity.BaseSelectionConfig<UserSimpleInfo> implements ShareProcessor.IShareConfig {
		/**
		 * Share options are shown unless setShowShareOptions(false) is called.
		 */
		private boolean mShowShareOptions = true;

		@Override
		public CommonSendRequestConfig setBundle(Bundle bundle) {
			super.setBundle(bundle);
			return this;
		}

		public void setShowShareOptions(boolean show) {
			this.mShowShareOptions = show;
		}

		public boolean isShowShareOptions() {
			return this.mShowShareOptions;
		}

	}

	/**
	 * Combining ShareAction with the selection actions is what makes the ShareAction cast in
	 * getListHeaderView hold.
	 */
	public interface CommonSendRequestSingleAction extends ShareProcessor.ShareAction, SelectionProcessor.SelectionSingleAction<UserSimpleInfo> {
	}

	public interface CommonSendRequestBatchAction extends ShareProcessor.ShareAction, SelectionProcessor.SelectionBatchAction<UserSimpleInfo> {
	}

}
