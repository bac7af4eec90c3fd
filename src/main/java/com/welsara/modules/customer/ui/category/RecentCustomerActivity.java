/*
 * Screen listing recently contacted customers. The fragment's RecentCustomerLoader runs the
 * recent-contact query. The rows are drawn by CustomerCategoryAdapter in RECENT mode, showing
 * portrait, name, title, company and last call. BaseCategroyFragment adds the list layout changes
 * and the background. A tap opens the detail screen with the row's own id and customer type.
 */
package com.welsara.modules.customer.ui.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.welsara.base.loader.TaskLoader;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.ActivityFragmentHelper;
import com.welsara.base.ui.BaseFragment;
import com.welsara.base.ui.BaseSherlockFragmentActivity;
import com.welsara.common.ui.empty.EmptyView;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.provider.CustomerRecentContactQuery;
import com.welsara.modules.customer.ui.CustomerDetailActivity;
import com.cyrofen.baoyi.R;

import java.util.List;

public class RecentCustomerActivity extends BaseSherlockFragmentActivity implements
		ActivityCustomTitle.ActivityCustomTitleFeature, ActivityFragmentHelper.ActivityFragmentInitialization {

	/**
	 * Starts with no extras, since everything shown comes from the loader.
	 */
	public static void redirectTo(Context context) {
		Intent intent = new Intent(context, RecentCustomerActivity.class);

		context.startActivity(intent);
	}
    @Override
    public BaseFragment initializeFragment() {
        return RecentFragment.newInstance();
    }

    @Override
	public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
		configuration.showTitle(R.string.recent_contacts).disableAction();
	}

    /**
     * Static loader whose doLoading returns the recent-contact list that the fragment's
     * onLoadFinished receives.
     */
    private static class RecentCustomerLoader extends TaskLoader<List<CustomerSimpleInfo>> {

        public RecentCustomerLoader(Context context) {
            super(context);
        }

        @Override
        public List<CustomerSimpleInfo> doLoading() {
            return CustomerRecentContactQuery.queryRecentContactCustomer(getContext());
        }
    }

    public static class RecentFragment extends BaseCategroyFragment<CustomerSimpleInfo> {

        public static RecentFragment newInstance() {
            return (RecentFragment) newInstance(RecentFragment.class);
        }

        @Override
        protected ViewGroup getEmptyView() {
            // Shown when the query returns no customers. The trailing argument is 0 here, where
            // the other category lists pass -1.
            return new EmptyView(getActivity(), null, null, R.drawable.ic_customer_category_empty,
                    R.string.recent_customer_empty, 0);
        }

        @Override
        public Loader<TaskLoader.LoaderResult<List<CustomerSimpleInfo>>> onCreateLoader(int id, Bundle args) {
            return new RecentCustomerLoader(getActivity());
        }

        @Override
        protected void makeAdapterInstance() {
            // RECENT makes convert fill the last-call line instead of the birthday fields. The
            // list starts as null.
            mAdapter = new CustomerCategoryAdapter(getActivity(), null, CustomerCategory.RECENT);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads the item from the parent's adapter and ignores a null one, so a tap on a
            // missing row does nothing.
            CustomerSimpleInfo info = (CustomerSimpleInfo) parent.getAdapter().getItem(position);
            if(info != null){
                CustomerDetailActivity.redirectToDetail(getActivity(), info.getTableId(), info.getCustomerType(),
                        3);
            }
        }
    }
}
