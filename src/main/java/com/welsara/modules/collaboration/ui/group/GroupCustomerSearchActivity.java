/*
 * Searches the customers of one group by typed text and opens a customer's detail page when a
 * result is tapped. The activity reads the group id from its Intent and passes it to
 * GroupCustomersSearchFragment as a fragment argument. The fragment's onCreateLoader builds
 * SearchGroupCustomerLoader from that id and the current search text. The loader returns an empty
 * list for blank text or group id 0, and otherwise queries GroupCustomerListQuery. Results are
 * bound with the shared customer row helper.
 */
package com.welsara.modules.collaboration.ui.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.base.loader.TaskLoader;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.util.ScreenUtil;
import com.welsara.common.ui.BaseSearchActivity;
import com.welsara.common.ui.BaseSearchFragment;
import com.welsara.common.ui.empty.EmptyView;
import com.welsara.modules.collaboration.data.model.GroupCustomer;
import com.welsara.modules.collaboration.provider.GroupCustomerListQuery;
import com.welsara.modules.customer.ui.CustomerAdapterHelper;
import com.welsara.modules.customer.ui.CustomerDetailActivity;
import com.cyrofen.baoyi.R;

import java.util.Collections;
import java.util.List;

public class GroupCustomerSearchActivity extends BaseSearchActivity<GroupCustomer> {

    /**
     * The same key names the Intent extra and the fragment argument.
     */
    private static final String EXTRA_GROUP_ID = "groupId";

    /**
     * The caller's context must be an Activity: it is cast to one after startActivity to apply the
     * 200 ms fade transition.
     */
    public static void redrectTo(Context context, int groupId) {
        Intent intent = new Intent(context, GroupCustomerSearchActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.fade_in_duration_200, R.anim.fade_out_duration_200);
    }

    @Override
    protected BaseSearchFragment<GroupCustomer> getSearchFragment() {
        // A missing extra gives 0, which makes the loader return no results.
        return GroupCustomersSearchFragment.newInstance(getIntent().getIntExtra(EXTRA_GROUP_ID, 0));
    }

    @Override
    protected String getSearchHint() {
        return getString(R.string.customer_group_customer_search);
    }

    /**
     * 团队客户搜索的 fragment
     */
    public static class GroupCustomersSearchFragment extends BaseSearchFragment<GroupCustomer> {

        public static GroupCustomersSearchFragment newInstance(int groupId) {
            GroupCustomersSearchFragment fragment = new GroupCustomersSearchFragment();
            Bundle args = new Bundle();
            args.putInt(EXTRA_GROUP_ID, groupId);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        protected ViewGroup getEmptyView() {
            EmptyView emptyView = new EmptyView(getActivity(), null, null, R.drawable.customer_search_empty, -1, R.string.empty_subtitle_customer);
            // The margin and size changes below act on the subtitle inside EmptyView, which must
            // sit in a LinearLayout for the layout-params cast to hold.
            TextView subtitle = (TextView) emptyView.findViewById(R.id.empty_subtitle);
            ((LinearLayout.LayoutParams) subtitle.getLayoutParams()).setMargins(0, ScreenUtil.dip2px(getActivity(), 10.0F), 0, 0);
            subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            return emptyView;
        }

        @Override
        public Loader<TaskLoader.LoaderResult<List<GroupCustomer>>> onCreateLoader(int id, Bundle args) {
            // getArguments() must be set, as newInstance does. The search text is captured when
            // the loader is created, so a new query needs a new loader.
            return new SearchGroupCustomerLoader(getActivity(), getArguments().getInt(EXTRA_GROUP_ID, 0), getSearchContent());
        }

        @Override
        protected void makeAdapterInstance() {
            mAdapter = new SearchGroupCustomerAdapter(getActivity(), null);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item is taken from the parent view's adapter at the clicked position; a null
            // item is ignored.
            GroupCustomer item = (GroupCustomer) parent.getAdapter().getItem(position);
            if (item != null) {//跳转到客户详情
                // Opens detail from the customer's table id and type.
                CustomerDetailActivity.redirectToDetail(getActivity(), item.getTableId(), item.getCustomerType(), 3);
            }
        }

        private class SearchGroupCustomerAdapter extends AbsBaseAdapter<GroupCustomer, AbsBaseAdapter.ViewHolder> {

            public SearchGroupCustomerAdapter(Context context, List<GroupCustomer> data) {
                super(context, data);
            }

            @Override
            protected View getConvertView(int position) {
                return View.inflate(getContext(), R.layout.customer_comm_list_item, null);
            }

            @Override
            protected void convert(AbsBaseAdapter.ViewHolder holder, GroupCustomer item, int position) {
                CustomerAdapterHelper.displayCommInfo(holder, item);
            }
        }
    }

    private static class SearchGroupCustomerLoader extends TaskLoader<List<GroupCustomer>> {

        private int mGroupId;
        private String mSearchContent;

        public SearchGroupCustomerLoader(Context context, int groupId, String searchContent) {
            super(context);
            mGroupId = groupId;
            mSearchContent = searchContent;
        }

        @Override
        public List<GroupCustomer> doLoading() {
            // Blank text or group id 0 short-circuits to an immutable empty list without querying.
            if (TextUtils.isEmpty(mSearchContent) || mGroupId == 0) {
                return Collections.emptyList();
            }

            return GroupCustomerListQuery.querySearchGroupCustomerList(getContext(), mGroupId, mSearchContent);
        }
    }

}
