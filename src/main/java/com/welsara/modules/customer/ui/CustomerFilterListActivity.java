/*
 * Lists person customers that match one preset filter: not followed up for more than 7, 15, 30 or
 * 90 days, or recently created. The activity reads an int type from its intent, uses it for the
 * title, and passes it to the fragment as an argument; the fragment's loader maps the same int to
 * a query. Types 1 to 4 select the day thresholds, and any other value, including the default 0
 * when the extra is missing, falls through to the recent-customer title and query. While
 * registered on the EventBus, between onCreate and onDestroy, the fragment reloads on refresh
 * events.
 */
package com.welsara.modules.customer.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.ViewGroup;

import com.welsara.baixiaobang.eventbus.HomeEvent;
import com.welsara.base.loader.TaskLoader;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.ActivityFragmentHelper;
import com.welsara.base.ui.BaseFragment;
import com.welsara.base.ui.BaseSherlockFragmentActivity;
import com.welsara.common.ui.empty.EmptyView;
import com.welsara.modules.customer.data.entity.Customer.CustomerType;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.provider.CustomerContactRecordNoTrackingQuery;
import com.welsara.modules.customer.provider.CustomerContactRecordQuery;
import com.welsara.modules.customer.provider.CustomerQueryCriteria;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.cyrofen.baoyi.R;

import java.util.List;

/**
 * 客户列表过滤结果
 */
public class CustomerFilterListActivity extends BaseSherlockFragmentActivity implements
        ActivityCustomTitle.ActivityCustomTitleFeature,
        ActivityFragmentHelper.ActivityFragmentInitialization {

    /**
     * The same key serves as the activity's intent extra and as the fragment's argument key.
     */
    public static final String EXTRA_TYPE = "extra_filter_type";

    public static void redirectTo(Activity who, int type) {
        Intent intent = new Intent(who, CustomerFilterListActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        who.startActivity(intent);
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
        // A missing extra gives 0, which getTitleString maps to the new-customer title.
        int type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        configuration.showTitle(getTitleString(type))
                .disableAction();
    }

    @Override
    public BaseFragment initializeFragment() {
        int type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        return CustomerFilterListFragment.newInstance(type);
    }


    /**
     * This mapping must stay in step with the loader switch: for example, type 3 gives the 30-day
     * title and the loader queries with 30 days.
     */
    protected String getTitleString(int type) {
        switch (type) {
            case 1:
                return ">7天未跟进客户";
            case 2:
                return ">15天未跟进客户";
            case 3:
                return ">30天未跟进客户";
            case 4:
                return ">90天未跟进客户";
        }
        return "一周新建客户";
    }

    public static class CustomerFilterListFragment extends BaseCustomerListFragment {

        public static CustomerFilterListFragment newInstance(int filterType) {
            CustomerFilterListFragment fragment = new CustomerFilterListFragment();
            Bundle args = new Bundle();
            args.putInt(EXTRA_TYPE, filterType);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public String getSearchHint() {
            return getString(R.string.search_customer);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Registration here is paired with unregistration in onDestroy, so events arrive only
            // while the fragment exists.
            EventBus.getDefault().register(this);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            EventBus.getDefault().unregister(this);
        }

        @Override
        protected void makeAdapterInstance() {
            // The list adapter is created with no initial data; rows come from onLoadFinished.
            mAdapter = new CustomerListExpandMenuAdapter(getActivity(), null);
        }

        /**
         * EventBus delivers this on the main thread; loading restarts only when the event asks for
         * a customer refresh.
         */
        public void onEventMainThread(HomeEvent homeEvent) {
            if (homeEvent.isRefreshCustomers()) {
                getLoaderSupport().load(this);
            }
        }

        @Override
        protected void addIntentFilterAction(IntentFilter filter) {
            // Adds this broadcast action to the filter supplied by the base list fragment.
            filter.addAction("com.cyrofen.baoyi.refrshCalllog");
        }

        public int getFilterType() {
            // With no arguments the type is 0, which selects the recent-customer query.
            return getArguments() != null ? getArguments().getInt(EXTRA_TYPE) : 0;
        }


        @Override
        public Loader<TaskLoader.LoaderResult<List<CustomerSimpleInfo>>> onCreateLoader(int i, Bundle bundle) {
            return new TaskLoader<List<CustomerSimpleInfo>>(getActivity()) {
                @Override
                protected List<CustomerSimpleInfo> doLoading() {
                    CustomerQueryCriteria criteria = new CustomerQueryCriteria();
                    criteria.setCustomerType(CustomerType.Person);
                    criteria.buildCondition();
                    List<CustomerSimpleInfo> customers = null;
                    // Example: filterType 2 queries customers with no follow-up for 15 days; any
                    // value outside 1 to 4 uses queryRecentCustomer.
                    int filterType = getFilterType();
                    switch (filterType) {
                        case 1:
                            customers = CustomerContactRecordNoTrackingQuery.queryCustomerByAgoDays(getContext(), 7);
                            break;
                        case 2:
                            customers = CustomerContactRecordNoTrackingQuery.queryCustomerByAgoDays(getContext(), 15);
                            break;
                        case 3:
                            customers = CustomerContactRecordNoTrackingQuery.queryCustomerByAgoDays(getContext(), 30);
                            break;
                        case 4:
                            customers = CustomerContactRecordNoTrackingQuery.queryCustomerByAgoDays(getContext(), 90);
                            break;
                        default:
                            customers = CustomerContactRecordQuery.queryRecentCustomer(getContext());
                            break;
                    }
                    return customers;
                }
            };
        }

        @Override
        public void onLoadFinished(Loader<TaskLoader.LoaderResult<List<CustomerSimpleInfo>>> listLoader, TaskLoader.LoaderResult<List<CustomerSimpleInfo>> data) {
            super.onLoadFinished(listLoader, data);
        }

        @Override
        protected ViewGroup getEmptyView() {
            // The empty state shows the contacts icon with the no-customer title.
            EmptyView emptyView = new EmptyView(getActivity(), null, null,
                    R.drawable.ic_empty_contacts,
                    R.string.empty_title_no_list_customer, -1);
            return emptyView;
        }
    }
}
