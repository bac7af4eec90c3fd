/*
 * Screen listing customers with upcoming birthdays. The activity only names its fragment and
 * title. The fragment creates a BirthdayLoader, whose doLoading runs the birthday query, and the
 * resulting list feeds a CustomerCategoryAdapter fixed to BIRTHDAY. Tapping a row opens that
 * customer's detail screen as a person.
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
import com.welsara.common.ui.BaseListFragment;
import com.welsara.common.ui.empty.EmptyView;
import com.welsara.modules.customer.data.entity.Customer.CustomerType;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.provider.CustomerBirthdayQuery;
import com.welsara.modules.customer.ui.CustomerDetailActivity;
import com.cyrofen.baoyi.R;

import java.util.List;

public class BirthdayCustomerActivity extends BaseSherlockFragmentActivity implements
		ActivityCustomTitle.ActivityCustomTitleFeature, ActivityFragmentHelper.ActivityFragmentInitialization {

	/**
	 * Starts the screen with no extras, because the list is fetched by the loader rather than
	 * passed in.
	 */
	public static void redirectTo(Context context) {
		Intent intent = new Intent(context, BirthdayCustomerActivity.class);

		context.startActivity(intent);
	}

	@Override
	public BaseFragment initializeFragment() {
		return BirthdayFragment.newInstance();
	}

	@Override
	public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
		configuration.showTitle(R.string.birthday_contacts).disableAction();
	}

    /**
     * Static, so it holds no implicit reference to the activity. doLoading is what the TaskLoader
     * base calls to produce the data.
     */
    private static class BirthdayLoader extends TaskLoader<List<CustomerSimpleInfo>> {

        public BirthdayLoader(Context context) {
            super(context);
        }

        @Override
        public List<CustomerSimpleInfo> doLoading() {
            return CustomerBirthdayQuery.queryBirthdayCustomer(getContext());
        }
    }

    public static class BirthdayFragment extends BaseListFragment<CustomerSimpleInfo> {

        public static BirthdayFragment newInstance() {
            // Delegates to the base class's generic factory and narrows the result. The cast holds
            // because this class is the one passed in.
            return (BirthdayFragment) newInstance(BirthdayFragment.class);
        }

        @Override
        protected ViewGroup getEmptyView() {
            // Shown in place of the list when the query returns no rows.
            return new EmptyView(getActivity(), null, null, R.drawable.ic_customer_category_empty,
                    R.string.empty_title_customer, -1);
        }

        @Override
        public Loader<TaskLoader.LoaderResult<List<CustomerSimpleInfo>>> onCreateLoader(int id, Bundle args) {
            return new BirthdayLoader(getActivity());
        }

        @Override
        protected void makeAdapterInstance() {
            // The adapter is created with a null list. BIRTHDAY makes convert fill the birth date,
            // the countdown and the identity fields.
            mAdapter = new CustomerCategoryAdapter(getActivity(), null, CustomerCategory.BIRTHDAY);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads the row through the parent's adapter rather than mAdapter. It then passes
            // CustomerType.Person whatever item.getCustomerType() returns.
            CustomerSimpleInfo info = (CustomerSimpleInfo) parent.getAdapter().getItem(position);
            CustomerDetailActivity.redirectToDetail(getActivity(), info.getTableId(), CustomerType.Person, 3);
        }
    }
}
