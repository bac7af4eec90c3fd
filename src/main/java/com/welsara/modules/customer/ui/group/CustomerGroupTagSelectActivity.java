/*
 * Lets the user pick customer groups from a checkable list, with a header that creates a new group
 * and selects it immediately. The activity passes its selection config to
 * CustomerGroupListFragment and forwards the title-bar done action to it. On done, the fragment
 * either hands the selected and deselected groups to the configured batch action, or returns the
 * selection under selectionReturn with RESULT_OK. In batch mode the screen finishes only on
 * success. Groups come from the configured selection loader, with
 * CustomerGroupHelper.getCustomerGroups as the default list.
 */
package com.welsara.modules.customer.ui.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.welsara.base.loader.TaskLoader;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseFragment;
import com.welsara.common.ui.empty.EmptyView;
import com.welsara.common.ui.selection.BaseSelectionActivity;
import com.welsara.common.ui.selection.BaseSelectionFragment;
import com.welsara.common.ui.selection.SelectionProcessor;
import com.welsara.modules.customer.data.entity.CustomerGroup;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;

public class CustomerGroupTagSelectActivity extends BaseSelectionActivity {
	private CustomerGroupListFragment mFragment;
	
	public static void redirectToSelect(
			Context context,
			ArrayList<CustomerGroup> originalSelectList) {
		// Hands the given list to CustomerGroupHelper, with 0 and null as its other arguments.
		CustomerGroupHelper.redirectToSelect(context, 0, originalSelectList, null);
	}

	@Override
	public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
		configuration.showTitle("选择标签").showAction(R.string.customer_group_done);
	}

	@Override
	public BaseFragment initializeFragment() {
		mFragment = new CustomerGroupListFragment();
		// The fragment's adapter and loader both read getConfig, so the config is attached here
		// before the fragment is returned.
		transferConfig(mFragment);
		return mFragment;
	}

	@Override
	public void doTitlebarAction(View action) {

		// A null view is passed on, because the fragment's handler ignores it.
		if (mFragment != null && mFragment instanceof ActivityCustomTitle.TitlebarActionListener) {
			((ActivityCustomTitle.TitlebarActionListener) mFragment).doTitlebarAction(null);
		}
	}

	public static class CustomerGroupListFragment extends BaseSelectionFragment<CustomerGroup> implements ActivityCustomTitle.TitlebarActionListener {
		
		@Override
		public void doTitlebarAction(View action) {
			// The batch action receives both the selection and the deselection, so it can apply
			// removals as well as additions. The screen closes only when processing reports
			// success and stays open on failure or cancel.
			if (getConfig().isProcessBatch()) {
				((SelectionProcessor.SelectionBatchAction) getAction()).processSelection(
						getActivity(),
						getConfig().getBundle(),
						mAdapter.getSelection(),
						((BaseSelectionListAdapter) mAdapter).getDeselection(),
						new SelectionProcessor.SelectionActionCallback() {
							@Override
							public void onProcessCompleted(boolean success,
									boolean cancelled) {
								if (success)
									getActivity().finish();
							}
						});
			} else {
				Intent intent = new Intent();
				// The selection is cast to ArrayList so it can be stored as a Serializable extra.
				intent.putExtra("selectionReturn", (ArrayList<?>) mAdapter.getSelection());
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			}
		}

		@Override
		protected boolean matchSearch(CustomerGroup data, String query) {
			// Always returns false, so no group matches a search query.
			return false;
		}
		
		@Override
		protected ViewGroup getEmptyView() {
			// No clickable spans are given, so this empty view offers no link.
			return new EmptyView(getActivity(), null, null,
					R.drawable.ic_empty_contacts, R.string.empty_customer, -1);
		}

		@Override
		protected View getListHeaderView() {
			View header = View.inflate(getActivity(), R.layout.customer_group_select_header, null);
			header.findViewById(R.id.add_to_new_group).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    // The dialog receives the current row count plus one, e.g. 4 when three groups
                    // are listed. On success the new group is selected before it is added, so its
                    // row is drawn already checked.
                    CustomerGroupHelper.showAddGroupDialog(getActivity(), mAdapter.getCount() + 1, new CustomerGroupHelper.IAddGroupCallback() {
                        @Override
                        public void addGroupSuccess(CustomerGroup customerGroup) {
                            //自动选中新增的标签
                            mAdapter.select(customerGroup);
                            mAdapter.add(customerGroup);

                            //隐藏空数据视图
                            dismissEmptyLayout();
                        }
                    });
				}
			});
			return header;
		}
		
		@Override
		public Loader<TaskLoader.LoaderResult<List<CustomerGroup>>> onCreateLoader(
				int id, Bundle args) {
			// The configured list loader and bundle are passed through, so callers can supply
			// their own source. doDefaultLoading below provides the default list.
			return new CustomerGroupLoader(getActivity(), getLoader(), getConfig().getBundle());
		}
		
		@Override
		public void onLoadFinished(
				Loader<TaskLoader.LoaderResult<List<CustomerGroup>>> loader,
				TaskLoader.LoaderResult<List<CustomerGroup>> result) {
            // A failed load goes to loadFinishedError instead of displaying data.
            if (result.isSuccess()) {
                displayLoadResult(result.getData());
            } else {
                loadFinishedError();
            }
		}
		
		@Override
		protected void makeAdapterInstance() {

			// The adapter receives both the current and the original selection from the config,
			// which is what later lets it report deselections.
			mAdapter = new CustomerGroupListAdapter(getActivity(), null, getConfig().getSelectedList(), getConfig().getOriginalSelectedList());
		}
		
		private static class CustomerGroupLoader extends BaseSelectionFragment.BaseSelectionLoader<CustomerGroup> {
			
			public CustomerGroupLoader(Context context,
					SelectionProcessor.SelectionListLoader loader,
					Bundle args) {
				super(context, loader, args);
			}
			
			@Override
			protected List<CustomerGroup> doDefaultLoading() {
				return CustomerGroupHelper.getCustomerGroups();
			}
		}
		
		private class CustomerGroupListAdapter extends BaseSelectionListAdapter{

			public CustomerGroupListAdapter(Context context,
					List<CustomerGroup> dataList,
					List<CustomerGroup> selectedList,
					List<CustomerGroup> originalSelectedList) {
				super(context, dataList, selectedList, originalSelectedList);
			}

            @Override
            protected View getConvertView(int position) {
                return View.inflate(getContext(), R.layout.customer_group_select_item, null);
            }

            @Override
            protected void convert(AbsBaseAdapter.ViewHolder holder, CustomerGroup data, int position) {
                CheckedTextView cxtView = (CheckedTextView) holder.getView(android.R.id.checkbox);
                cxtView.setText(data.getGroupName());
                setCheckStatus(cxtView, isSelected(data));
            }

            @Override
            protected void setCheckStatus(CheckedTextView cxtView, boolean checked) {
                Drawable dra = getActivity().getResources().getDrawable(checked ? R.drawable.ic_multi_choice_selected
                        : R.drawable.ic_multi_choice_unselected);
                // Bounds come from the drawable's intrinsic size because setCompoundDrawables
                // draws nothing for a drawable without bounds. The check icon is placed at the
                // right end.
                dra.setBounds(0, 0, dra.getIntrinsicWidth(), dra.getIntrinsicHeight());
                cxtView.setCompoundDrawables(null, null, dra, null);
            }
        }
	}
}
