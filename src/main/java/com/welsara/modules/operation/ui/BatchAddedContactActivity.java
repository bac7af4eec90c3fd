/*
 * An activity, opened with a start and end time, lists the customers that the contact-record query
 * reports as added within that range. redirectTo stores both times as intent extras.
 * initializeFragment copies them into the fragment's argument bundle. onCreateLoader reads them
 * back from there and builds the loader. Each row is drawn with the shared customer list layout
 * and CustomerAdapterHelper.
 */
package com.welsara.modules.operation.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewGroup;

import com.welsara.base.loader.TaskLoader;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.ActivityFragmentHelper;
import com.welsara.base.ui.BaseFragment;
import com.welsara.base.ui.BaseSherlockFragmentActivity;
import com.welsara.common.ui.BaseListFragment;
import com.welsara.common.ui.empty.EmptyView;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.provider.CustomerContactRecordQuery;
import com.welsara.modules.customer.ui.CustomerAdapterHelper;
import com.welsara.modules.customer.ui.CustomerListAdapter;
import com.cyrofen.baoyi.R;

import java.util.List;

public class BatchAddedContactActivity extends BaseSherlockFragmentActivity implements ActivityCustomTitle.ActivityCustomTitleFeature, ActivityFragmentHelper.ActivityFragmentInitialization {

    /**
     * These keys name both the intent extras and the fragment arguments, so the same strings carry
     * the range through both hops.
     */
    private static final String START_TIME = "startTime";
    private static final String END_TIME = "endTime";

    /**
     * Starts the activity with the range passed through unchanged; nothing here checks that
     * startTime is not after endTime.
     */
    public static void redirectTo(Context context, long startTime, long endTime) {
        Intent intent = new Intent(context, BatchAddedContactActivity.class);
        intent.putExtra(START_TIME, startTime);
        intent.putExtra(END_TIME, endTime);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public BaseFragment initializeFragment() {
        // Missing extras fall back to 0, so an activity started without redirectTo queries a range
        // of 0 to 0.
        return AddedContactFragment.newInstance(getIntent().getLongExtra(START_TIME, 0), getIntent().getLongExtra(END_TIME, 0));
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
        // The title text is fixed and the title bar action is turned off, so the bar offers no
        // action button.
        configuration.showTitle("添加手机联系人").disableAction();
    }

    public static class AddedContactFragment extends BaseListFragment<CustomerSimpleInfo> {

        /**
         * The range is kept in the argument bundle rather than in fields, because the framework
         * restores arguments when it recreates a fragment.
         */
        public static AddedContactFragment newInstance(long startTime, long endTime) {
            AddedContactFragment fragment = new AddedContactFragment();
            Bundle arguments = new Bundle();
            arguments.putLong(START_TIME, startTime);
            arguments.putLong(END_TIME, endTime);
            fragment.setArguments(arguments);
            return fragment;
        }

        @Override
        protected void makeAdapterInstance() {
            // The adapter starts with a null data list and no rows of its own.
            mAdapter = new AddedContactAdapter(getActivity(), null);
        }

        @Override
        protected ViewGroup getEmptyView() {
            return new EmptyView(getActivity(), null, null, R.drawable.ic_empty_contacts, R.string.empty_search_customer, -1);
        }

        @Override
        public Loader<TaskLoader.LoaderResult<List<CustomerSimpleInfo>>> onCreateLoader(int id, Bundle args) {
            // The id and args parameters are ignored; the range always comes from the fragment
            // arguments, with 0 for a missing key.
            return new AddedContactLoader(getActivity(), getArguments().getLong(START_TIME, 0), getArguments().getLong(END_TIME, 0));
        }

        private class AddedContactAdapter extends CustomerListAdapter {
            public AddedContactAdapter(Context context, List<CustomerSimpleInfo> data) {
                super(context, data);
            }

            @Override
            protected View getConvertView(int viewType) {
                // Every row inflates the same layout whatever the view type, so rows share one
                // structure.
                return View.inflate(getContext(), R.layout.customer_comm_list_item, null);
            }

            @Override
            protected void convert(AbsBaseAdapter.ViewHolder viewHolder, CustomerSimpleInfo customer,
                                   int position) {
                CustomerAdapterHelper.displayCustomer(viewHolder, customer);
            }
        }
    }

    /**
     * Holds the range fixed at construction; changing it needs a new loader instance.
     */
    private static class AddedContactLoader extends TaskLoader<List<CustomerSimpleInfo>> {

        private long mStartTime;
        private long mEndTime;

        public AddedContactLoader(Context context, long startTime, long endTime) {
            super(context);
            mStartTime = startTime;
            mEndTime = endTime;
        }

        @Override
        protected List<CustomerSimpleInfo> doLoading() {
            // The query method alone decides how the two times bound the list.
            return CustomerContactRecordQuery.queryAddedContactList(getContext(), mStartTime, mEndTime);
        }
    }

}
