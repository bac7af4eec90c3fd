/*
 * Opens a customer search screen and supplies its result fragment. The fragment's loader searches
 * the user's customers by the typed text and returns an empty list, without querying, when the
 * text is empty. Rows reuse the shared customer display helpers. Tapping a row opens the
 * customer's detail screen only if the team permission check passes.
 */
package com.welsara.modules.customer.ui;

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
import com.welsara.common.ui.ISearchable;
import com.welsara.common.ui.empty.EmptyView;
import com.welsara.modules.collaboration.service.TeamPermissionVerification;
import com.welsara.modules.customer.CustomerInfoActivity;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.provider.CustomerQueryCriteria;
import com.welsara.modules.customer.provider.CustomerSelfQuery;
import com.cyrofen.baoyi.R;

import java.util.Collections;
import java.util.List;

public class CustomerSearchActivity extends BaseSearchActivity<CustomerSimpleInfo> {

    /**
     * The context must be an Activity, because it is cast to apply the 200 ms fade transition; any
     * other context throws ClassCastException.
     */
    public static void redrectTo(Context context) {
        context.startActivity(new Intent(context, CustomerSearchActivity.class));
        ((Activity) context).overridePendingTransition(R.anim.fade_in_duration_200, R.anim.fade_out_duration_200);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected BaseSearchFragment<CustomerSimpleInfo> getSearchFragment() {
        return new SearchCustomerFragment();
    }

    @Override
    protected String getSearchHint() {
        return getString(R.string.search_customer);
    }

    public static class SearchCustomerFragment extends BaseSearchFragment<CustomerSimpleInfo>
            implements ISearchable {

        @Override
        protected ViewGroup getEmptyView() {
            // The search empty view gets a 10dp top margin on its subtitle, converted to pixels,
            // and 16sp text; the cast assumes the subtitle sits in a LinearLayout.
            EmptyView emptyView = new EmptyView(getActivity(), null, null,
                    R.drawable.customer_search_empty, -1, R.string.empty_search_customer);
            TextView emptyTitle = (TextView) emptyView.findViewById(R.id.empty_subtitle);

            LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) emptyTitle.getLayoutParams();
            layoutParam.setMargins(0, ScreenUtil.dip2px(getActivity(), 10.0F), 0, 0);

            emptyTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            return emptyView;
        }

        @Override
        public Loader<TaskLoader.LoaderResult<List<CustomerSimpleInfo>>> onCreateLoader(int id, Bundle args) {
            return new TaskLoader<List<CustomerSimpleInfo>>(getActivity()) {
                @Override
                protected List<CustomerSimpleInfo> doLoading() {
                    // Null or empty search text skips the query entirely, so the list shows the
                    // empty view.
                    if (TextUtils.isEmpty(getSearchContent())) {
                        return Collections.emptyList();
                    } else {
                        return CustomerSelfQuery.querySelfCustomers(getContext(), (CustomerQueryCriteria) new CustomerQueryCriteria()
                                .setSearch(getSearchContent()));
                    }
                }
            };
        }

        @Override
        protected void makeAdapterInstance() {
            mAdapter = new SearchCustomerAdapter(getActivity(), null);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item is taken from the list's own adapter, so the clicked position maps straight
            // to its row.
            CustomerSimpleInfo customerSimpleInfo = (CustomerSimpleInfo) parent.getAdapter().getItem(position);

            // The check is given the customer and its module label; when access is refused,
            // nothing opens.
            if (TeamPermissionVerification.hasAccess(getActivity(), customerSimpleInfo, "客户")) {
                // The detail screen is keyed by table id and customer type, not by the plain id.
                CustomerInfoActivity.goTo(getActivity(), customerSimpleInfo.getTableId(),
                        customerSimpleInfo.getCustomerType());
            }
        }

        private class SearchCustomerAdapter extends AbsBaseAdapter<CustomerSimpleInfo, AbsBaseAdapter.ViewHolder> {

            SearchCustomerAdapter(Context context, List<CustomerSimpleInfo> list) {
                super(context, list);
            }

            @Override
            protected View getConvertView(int position) {
                return View.inflate(getContext(), R.layout.customer_comm_list_item, null);
            }

            @Override
            protected void convert(AbsBaseAdapter.ViewHolder holder, CustomerSimpleInfo item, int pos) {
                // Rows show the common customer fields and the identity label, with no check box
                // or selection state, unlike the removal list.
                CustomerAdapterHelper.displayCustomer(holder, item);
                CustomerAdapterHelper.setCustomerIdentity((TextView) holder.getView(R.id.customer_identity), item);
            }
        }
    }
}
