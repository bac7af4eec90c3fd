/*
 * Shows the customer home list, with a header holding a search entry and shortcut rows for
 * companies, group tags, customer states and customer worth. A loader counts company customers
 * into companySize and returns the person customers that fill the list. onLoadFinished then shows
 * one of three states: a full empty placeholder, a footer prompt under a one-item list, or the
 * plain list. EventBus registration runs from onCreate to onDestroy, so a HomeEvent can start a
 * reload. mSelectTableId holds a requested row until the data is loaded and the row can be
 * selected.
 */
package com.welsara.modules.customer.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.baixiaobang.eventbus.GroupMainEvent;
import com.welsara.baixiaobang.eventbus.HomeEvent;
import com.welsara.base.loader.TaskLoader;
import com.welsara.base.util.Logger;
import com.welsara.common.BaseClickableSpan;
import com.welsara.common.ui.empty.EmptyView;
import com.welsara.common.util.MyUtils;
import com.welsara.modules.customer.data.entity.Customer.CustomerType;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.provider.CustomerContactRecordQuery;
import com.welsara.modules.customer.provider.CustomerQueryCriteria;
import com.welsara.modules.customer.provider.CustomerSelfQuery;
import com.welsara.modules.customer.ui.company.CompanyListActivity;
import com.welsara.modules.customer.ui.group.CustomerGroupTagListActivity;
import com.welsara.modules.customer.ui.group.CustomerStateListActivity;
import com.welsara.modules.customer.ui.phone.AddContactsHelper;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.welsara.modules.tags.TagTypes;
import com.cyrofen.baoyi.R;

import java.util.List;

public class CustomerHomeFragment extends BaseCustomerListFragment {
    @ViewInject(R.id.customer_empty_layout)
    private LinearLayout empty_layout;
    @ViewInject(R.id.layout_customer_header_company)
    private View mCompanyListLayout;

    @ViewInject(R.id.tv_customer_header_company)
    private TextView mCompanyListTv;

    @ViewInject(R.id.layout_customer_header_tag)
    private View mContactGroupsLayout;

    @ViewInject(R.id.tv_customer_header_tag)
    private TextView mContactGroupsTv;

    @ViewInject(R.id.layout_customer_header_states)
    private View mCustomerStateLayout;

    @ViewInject(R.id.tv_customer_header_worth)
    private TextView mCustomerWorthTv;


    @ViewInject(R.id.tv_customer_header_states)
    private TextView mCustomerStateTv;


    /**
     * Shows the search hint at first, then the contact and company counts set by
     * refreshSearchHint.
     */
    protected TextView mSearchTv;

    /**
     * Non-null exactly while this view is attached as a list footer; every removal also sets it
     * back to null.
     */
    protected View mFooterEmptyView;

    /**
     * Table id of a row to scroll to once it can be found; 0 means no request is pending.
     */
    protected int mSelectTableId;
    //所有的单位数
    int companySize;


    @Override
    public String getSearchHint() {
        return getString(R.string.search_customer);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with unregister in onDestroy; while registered, the onEventMainThread overloads
        // receive posted events.
        EventBus.getDefault().register(this);

        checkPermissionArray();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void checkPermissionArray() {
        MyUtils.checkPermission(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * If the list is still empty, the id is only stored, and onLoadFinished applies it later.
     * Otherwise the row is looked up now; for example, with table id 42 at index 5, the list
     * selects 5 and the request is cleared. An id that is not found stays pending for the next
     * load.
     */
    public void setSelectTableId(int selectTableId) {

        Logger.d(TAG, "selectTableId=" + selectTableId);

        mSelectTableId = selectTableId;

        Logger.d(TAG, "mAdapter.getDataList().size()=" + mAdapter.getDataList().size());

        if (mAdapter.getDataList().size() <= 0) return;

        // The cast holds because makeAdapterInstance always creates a
        // CustomerListExpandMenuAdapter.
        int position = ((CustomerListExpandMenuAdapter) mAdapter).getPositionByTableId(mSelectTableId);

        if (position != -1) {
            mListView.setSelection(position);
            mSelectTableId = 0; // 重置
        }
    }

    @Override
    protected void makeAdapterInstance() {
        // Starts with a null list; getPositionByTableId treats a null list as size 0.
        mAdapter = new CustomerListExpandMenuAdapter(getActivity(), null);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(GroupMainEvent event) {
        event.isRefreshGroupName();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(HomeEvent event) {
        // Reloads only for a customer refresh that is not also a concerned-group refresh; when
        // both flags are true, nothing is loaded.
        if (!event.isRefreshConcernedGroup() && event.isRefreshCustomers()) {
            // Restarts the loader, so onCreateLoader and onLoadFinished run again with fresh data.
            getLoaderSupport().load(this);
        }

    }

    @Override
    protected void addIntentFilterAction(IntentFilter intentFilter) {
        // Adds this action so broadcasts sent with it reach onReceiveBroadcast, which passes them
        // to the base class.
        intentFilter.addAction("com.cyrofen.baoyi.refrshCalllog");
    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
        super.onReceiveBroadcast(context, intent);
    }

    @Override
    protected View getListHeaderView() {
        // Injection must follow inflation because the annotated fields and @OnClick handlers are
        // header views. Tapping the search row opens the search screen instead of editing text in
        // place.
        View headerView = View.inflate(getActivity(), R.layout.customer_home_header_layout, null);
        ViewUtils.inject(this, headerView); //手动进行注解
        mSearchTv = (TextView) headerView.findViewById(R.id.search_edit);
        mSearchTv.setHint(getSearchHint());
        headerView.findViewById(R.id.search_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerSearchActivity.redrectTo(getActivity());
            }
        });
        return headerView;
    }

    @Override
    protected ViewGroup getEmptyView() {
        return super.getEmptyView();
    }


    /**
     * Clears old children first, so repeated empty loads do not stack several placeholders.
     */
    public void showEmtpyLayout() {
        empty_layout.removeAllViews();
        ClickableSpan clickableSpan = new BaseClickableSpan() {
            @Override
            public void onClick(View view) {
                //检查权限
                MyUtils.checkPermissionSimple(() -> {
                    empty_layout.removeAllViews();
                    empty_layout.setVisibility(View.GONE);
                    AddContactsHelper.showAddContactToCustomerProgress(getActivity());
                }, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG);

            }
        };
        View empty_view = new EmptyView(getActivity(), null, new ClickableSpan[]{clickableSpan}, R.drawable.ic_empty_contacts, R.string.empty_title_customer, R.string.empty_subtitle_add_contacts);
        empty_layout.addView(empty_view);
        empty_layout.setVisibility(View.VISIBLE);
        // Removes the footer prompt so it and the placeholder are never shown together.
        if (mFooterEmptyView != null) {
            mListView.removeFooterView(mFooterEmptyView);
            mFooterEmptyView = null;
        }
    }


    /**
     * 点击更多分组  跳转到分组列表页面
     */
    @OnClick(R.id.layout_customer_header_tag)
    private void customerGroup(View view) {
        CustomerGroupTagListActivity.redirectTo(getActivity());
    }


    /**
     * States and worth open the same list screen and differ only in the TagTypes value passed.
     */
    @OnClick(R.id.layout_customer_header_states)
    private void onClickCustomerStates(View view) {
        CustomerStateListActivity.redirectTo(getActivity(), TagTypes.SERVICE_MANAGER_CUSTOMER_STATE);
    }

    @OnClick(R.id.layout_customer_header_company)
    private void companyCustomerList(View view) {
        CompanyListActivity.redrectTo(getActivity());
    }

    @OnClick(R.id.layout_customer_header_worth)
    private void companyCustomerWorth(View view) {
        CustomerStateListActivity.redirectTo(getActivity(), TagTypes.SERVICE_MANAGER_CUSTOMER_WORTH);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void loadTipData() {
    }

    protected void refreshSearchHint() {
        // Runs at the end of every successful load, after the list is filled or cleared, so both
        // counts match the new data. For example, 12 rows and 3 companies give "点此搜索
        // 12位联系人|3家单位".
        String hint = String.format("点此搜索  %d位联系人|%d家单位", mAdapter.getCount(), companySize);
        mSearchTv.setText(hint);
    }

    protected View createListFooterView() {
        // Unlike the placeholder in showEmtpyLayout, this footer starts the add-contacts flow
        // without a permission check.
        ClickableSpan clickableSpan = new BaseClickableSpan() {
            @Override
            public void onClick(View view) {
                AddContactsHelper.showAddContactToCustomerProgress(getActivity());
            }
        };
        View empty_view = new EmptyView(getActivity(), null, new ClickableSpan[]{clickableSpan}, R.drawable.ic_empty_contacts, R.string.empty_title_customer, R.string.empty_subtitle_add_contacts);

        return empty_view;
    }

    @Override
    public Loader<TaskLoader.LoaderResult<List<CustomerSimpleInfo>>> onCreateLoader(int id, Bundle args) {
        return new TaskLoader<List<CustomerSimpleInfo>>(getActivity()) {
            @Override
            protected List<CustomerSimpleInfo> doLoading() {
                // Sets companySize as a side effect before returning the person customers;
                // refreshSearchHint reads it after the load.
                companySize = CustomerSelfQuery.querySelfCustomers(getContext(), new CustomerQueryCriteria().setCustomerType(CustomerType.Company)).size();
                return CustomerContactRecordQuery.queryCustomer(getContext(),
                        new CustomerQueryCriteria().setCustomerType(CustomerType.Person).buildCondition());
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<TaskLoader.LoaderResult<List<CustomerSimpleInfo>>> loader, TaskLoader.LoaderResult<List<CustomerSimpleInfo>> data) {
        super.onLoadFinished(loader, data);
        // On failure this returns before refreshSearchHint, so the hint keeps the previous counts.
        if (!data.isSuccess()) {
            loadFinishedError();
            return;
        }
        List<CustomerSimpleInfo> customers = data.getData();
        if (data != null && customers.size() != 0) {

            // A list of one customer whose name equals this fixed string counts as nearly empty.
            // The list is still filled, but a prompt footer is shown under it instead of the
            // placeholder.
            if (customers.size() == 1 && customers.get(0).getName().equals("保易")) {
                //显示底部FooterView
                empty_layout.setVisibility(View.GONE);
                // The null guard adds the footer only once over repeated loads; passing false
                // makes it unselectable.
                if (mFooterEmptyView == null) {
                    mFooterEmptyView = createListFooterView();
                    mListView.addFooterView(mFooterEmptyView, null, false);
                    mListView.setFooterDividersEnabled(false);
                }
            } else {
                //客户数量不为0的时候，隐藏底部FooterView
                empty_layout.setVisibility(View.GONE);
                // Any other non-empty result removes a footer left from an earlier nearly-empty
                // load.
                if (mFooterEmptyView != null) {
                    mListView.removeFooterView(mFooterEmptyView);
                    mFooterEmptyView = null;
                }
            }

            // The list is filled before the pending selection, so the position lookup sees the new
            // data.
            loadFinishedFillList(customers);

            if (mSelectTableId != 0) {
                int position = ((CustomerListExpandMenuAdapter) mAdapter).getPositionByTableId(mSelectTableId);
                mListView.setSelection(position);
                // The request is cleared after this load whether or not the id was found.
                mSelectTableId = 0; // 重置
            }
        } else {
            //如果没有客户信息，直接显示隐藏的view
            showEmtpyLayout();

            if (mAdapter != null) {
                //设置为空的时候先清空原数据
                mAdapter.clear();
            }
        }
        refreshSearchHint();
    }
}
