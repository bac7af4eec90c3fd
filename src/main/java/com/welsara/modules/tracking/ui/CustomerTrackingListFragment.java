/*
 * Builds an expandable list of tracking records for one associated item, where each group holds
 * Tracking children. A fragment argument pair (table id and type) is handed to a background
 * TaskLoader. The loader resolves the item's id, queries the grouped records and sorts them newest
 * first at both levels. The base fragment then fills the CustomerTrackingAdapter from the result.
 * Every group is expanded once the adapter exists.
 */
package com.welsara.modules.tracking.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;

import com.welsara.base.loader.TaskLoader;
import com.welsara.common.ui.expandable.BaseExpandListFragment;
import com.welsara.modules.ModuleCommonHelper;
import com.welsara.modules.tracking.data.entity.Tracking;
import com.welsara.modules.tracking.provider.CustomerTrackingQuery;
import com.welsara.modules.tracking.ui.adapter.CustomerGroupTracking;
import com.welsara.modules.tracking.ui.adapter.CustomerTrackingAdapter;
import com.cyrofen.baoyi.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CustomerTrackingListFragment extends BaseExpandListFragment<CustomerGroupTracking, Tracking> {
	
	/**
	 * Delegates to the base class's generic factory, which stores the two values as arguments; the
	 * cast is valid because the concrete class is passed in.
	 */
	public static CustomerTrackingListFragment newInstance(int assocTableId, int assocType) {
		return (CustomerTrackingListFragment) newInstance(CustomerTrackingListFragment.class, assocTableId, assocType);
	}

    @Override
    protected void makeAdapterInstance() {
        mAdapter = new CustomerTrackingAdapter(getActivity(), null, mExpandableListView);
    }

    @Override
	protected void setupViews() {
		super.setupViews();
	}

    /**
     * Expands every group the adapter holds at the moment of the call. With a null adapter nothing
     * is expanded, but the flag is still set so the base class knows expansion is wanted.
     */
    @Override
    protected void expandGroup() {
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                mExpandableListView.expandGroup(i);
            }
        }
        setNeedToExpand(true);
    }

    /**
     * The loader id and args are ignored; the table id and type come from the fragment's own
     * arguments through getAssocId and getAssocType.
     */
    @Override
	public Loader<TaskLoader.LoaderResult<List<CustomerGroupTracking>>> onCreateLoader(int id, Bundle args) {
		return new TrackingLoader(getActivity(), getAssocId(), getAssocType());
	}
	
	/**
	 * Static so the loader keeps no reference to the fragment instance and can outlive it across
	 * configuration changes. It copies the two values it needs at construction.
	 */
	private static class TrackingLoader extends TaskLoader<List<CustomerGroupTracking>> {
	
		private int mAssocTableId;
		private int mAssocType;
		
		public TrackingLoader(Context context, int assocTableId, int assocType) {
			super(context);
			mAssocTableId = assocTableId;
			mAssocType = assocType;
		}
	
		@Override
		protected List<CustomerGroupTracking> doLoading() {
			// A result of 0 means no matching item, so the query is skipped and an immutable empty
			// list is returned.
			int assocId = ModuleCommonHelper.getIdByTableId(mAssocTableId, mAssocType);
			if (assocId == 0) {
				return Collections.emptyList();
			}
			
			// The query result is sorted in place, so the list it returns must be mutable.
			// Collections.sort is stable, so groups with equal times keep the query's order.
			List<CustomerGroupTracking> groupList = CustomerTrackingQuery.customerTrackingQuery(getContext(), mAssocType, assocId);
            //按时间倒序排序
            Collections.sort(groupList, new Comparator<CustomerGroupTracking>() {
                @Override
                public int compare(CustomerGroupTracking lhs, CustomerGroupTracking rhs) {
                    long lvalue = rhs.timeDateMillis;
                    long rvalue = lhs.timeDateMillis;
                    // Swapping rhs and lhs gives descending order: for lhs=100 and rhs=200,
                    // lvalue=200 and rvalue=100, so the result is 1 and the 200 group comes first.
                    // Explicit comparisons avoid the overflow that subtracting longs and casting
                    // to int could cause.
                    return lvalue < rvalue ? -1 : (lvalue == rvalue ? 0 : 1);
                }
            });
            //每个分组内按时间倒序排序
            for(CustomerGroupTracking group : groupList){
                 // Each group's child list is also sorted in place, newest createTime first, using
                 // the same swapped comparison as the group sort.
                 Collections.sort(group.getChildList(),new Comparator<Tracking>() {
                     @Override
                     public int compare(Tracking lhs, Tracking rhs) {
                         long lvalue = rhs.getCreateTime();
                         long rvalue = lhs.getCreateTime();
                         return lvalue < rvalue ? -1 : (lvalue == rvalue ? 0 : 1);
                     }
                 });
            }
			return groupList;
		}
	}

	@Override
	protected int getCacheViewRes() {
		return R.layout.fragment_customer_tracking_list;
	}

	@Override
	protected View getHeaderView() {
		// Null means the list is shown without a header view.
		return null;
	}

}
