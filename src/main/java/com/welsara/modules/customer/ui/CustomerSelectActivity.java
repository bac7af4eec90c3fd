/*
 * Shows a searchable, checkable list of customers and hands the chosen ones back, with every
 * choice driven by a CustomerSelectConfig. The activity builds the fragment and copies its config
 * into it. The fragment builds the adapter from the selected and originally selected lists,
 * filters rows by pinyin or phone digits, and creates a loader that picks a query by customer
 * type. The title bar action either returns an "is_create" flag at once or opens
 * CustomerAddActivity with request code 1001, whose result getActivityResult turns into a
 * CustomerSimpleInfo.
 */
package com.welsara.modules.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsara.base.loader.TaskLoader;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.ui.BaseFragment;
import com.welsara.base.util.PinyinHelper;
import com.welsara.common.ui.empty.EmptyView;
import com.welsara.common.ui.selection.BaseSelectionActivity;
import com.welsara.common.ui.selection.BaseSelectionFragment;
import com.welsara.common.ui.selection.SelectionProcessor;
import com.welsara.modules.collaboration.provider.teaming.TeamingQueryCriteria;
import com.welsara.modules.customer.CustomerAddActivity;
import com.welsara.modules.customer.data.entity.Customer.CustomerType;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.provider.CustomerCompanyTeamingQuery;
import com.welsara.modules.customer.provider.CustomerQueryCriteria;
import com.welsara.modules.customer.provider.CustomerSelfQuery;
import com.welsara.modules.customer.provider.CustomerUserQuery;
import com.cyrofen.baoyi.R;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

public class CustomerSelectActivity extends BaseSelectionActivity {

    /**
     * Fixes the generic single and batch selection callbacks to CustomerSimpleInfo, so callers can
     * declare them without type arguments.
     */
    public static interface CustomerSelectSingleAction extends SelectionProcessor.SelectionSingleAction<CustomerSimpleInfo> {}
    public static interface CustomerSelectBatchAction extends SelectionProcessor.SelectionBatchAction<CustomerSimpleInfo> {}

    public static class CustomerSelectFragment extends BaseSelectionFragment<CustomerSimpleInfo> {

        @Override
        public CustomerSelectConfig getConfig() {
            // The cast works only when the config handed to this fragment is a
            // CustomerSelectConfig; any other config type throws ClassCastException here.
            return (CustomerSelectConfig) super.getConfig();
        }

        @Override
        protected void makeAdapterInstance() {
            // Starts with null data and receives rows later. The selected and original selected
            // lists are passed on so each row can show its check state.
            mAdapter = new CustomerSelectListAdapter(getActivity(), null, getConfig().getSelectedList(), getConfig().getOriginalSelectedList());
        }

        @Override
        protected ViewGroup getEmptyView() {
            return new EmptyView(getActivity(), null, null, R.drawable.ic_empty_contacts, R.string.empty_customer, -1);
        }

        @Override
        public String getSearchHint() {
            // Only Person and Company get their own hint; Customers, User, CustomerEvent and any
            // other code fall through to the generic customer hint.
            if (getConfig().getCustomerType() == CustomerType.Person) {
                return "搜索个人";
            } else if (getConfig().getCustomerType() == CustomerType.Company) {
                return "搜索单位";
            }
            return "搜索客户";
        }

        @Override
        protected boolean matchSearch(CustomerSimpleInfo item, String query) {
            String pinyinReg = PinyinHelper.getPinyinSearchRegExp(query, "",false);
            // Builds the sort key once per item and stores it on the item, as the name's full
            // pinyin, a space, then the name itself. Later searches reuse it, so one key matches
            // both pinyin and Chinese input.
            if (TextUtils.isEmpty(item.getSortKey())) {
                item.setSortKey(PinyinHelper.convertChineseToFullPinyin(item.getName()) + " " + item.getName());
            }
            // Both sides are upper-cased with the default locale, so matching ignores case. The
            // pinyin string is tested with contains, so it acts as a literal substring.
            if (item.getSortKey().toUpperCase(Locale.getDefault()).contains(pinyinReg.toUpperCase(Locale.getDefault()))) {
                return true;
            } else if (TextUtils.isDigitsOnly(query)) {
                return !TextUtils.isEmpty(item.getPhoneLookup()) && item.getPhoneLookup().toUpperCase(Locale.getDefault()).contains(query.toUpperCase(Locale.getDefault()));
            }
            return false;
        }

        @Override
        public Loader<TaskLoader.LoaderResult<List<CustomerSimpleInfo>>> onCreateLoader(int id, Bundle args) {
            return new CustomerSelectListLoader(getActivity(), getConfig(), getLoader(), getConfig().getBundle());
        }

        public class CustomerSelectListAdapter extends BaseSelectionListAdapter {

            public CustomerSelectListAdapter(Context context, List<CustomerSimpleInfo> datas, List<CustomerSimpleInfo> selectList, List<CustomerSimpleInfo> originalList) {
                super(context, datas, selectList, originalList);
            }

            @Override
            protected View getConvertView(int position) {
                return View.inflate(getContext(), R.layout.customer_select_list_item, null);
            }

            @Override
            protected void convert(AbsBaseAdapter.ViewHolder viewHolder, CustomerSimpleInfo customer, int position) {
                CustomerAdapterHelper.displayCommInfo(viewHolder, customer);
                convertCheckStatus(viewHolder, customer);
                // Identity is shown unless notShowIdentity was called on the config, because
                // mShowIdentity defaults to true.
                if (CustomerSelectFragment.this.getConfig().isShowIdentity()) {
                    TextView identityView = (TextView) viewHolder.getView(R.id.customer_identity);
                    CustomerAdapterHelper.setCustomerIdentity(identityView, customer);
                }
            }
        }

        /**
         * Being static, the loader keeps no reference to the fragment. It reads its own copy of
         * the config on the loading thread, and the config's filter list is handed to the base
         * loader.
         */
        private static class CustomerSelectListLoader extends BaseSelectionLoader<CustomerSimpleInfo> {

            private CustomerSelectConfig mConfig;

            public CustomerSelectListLoader(Context context,
                                            CustomerSelectConfig config, SelectionProcessor.SelectionListLoader listLoader, Bundle bundle) {
                super(context, listLoader, bundle, config.getFilterList());
                mConfig = config;
            }

            @Override
            protected List<CustomerSimpleInfo> doDefaultLoading() {
                TeamingQueryCriteria criteria;
                // 10: persons, 11: companies
                if(mConfig.getCustomerType() == CustomerType.Person){
                    // Person type queries the user's own person customers by group. This branch
                    // does not add excludeCustomerService, unlike the company and Customers
                    // branches.
                    criteria = new CustomerQueryCriteria()
                            .setCustomerType(CustomerType.Person)
                            .excludeContact(mConfig.isExcludeContact())
                            .setGroupId(mConfig.getGroupId());
                    return CustomerSelfQuery.querySelfCustomers(getContext(), criteria);
                } else if (mConfig.getCustomerType() == CustomerType.Company) {
                    // Company type goes through the teaming-company query rather than the self
                    // query, with customer service excluded and filtered by group.
                    criteria = new CustomerQueryCriteria()
                            .setCustomerType(CustomerType.Company)
                            .excludeContact(mConfig.isExcludeContact())
                            .excludeCustomerService()
                            .setGroupId(mConfig.getGroupId());
                    return CustomerCompanyTeamingQuery.queryTeamingCompanies(getContext(), criteria);
                } else if (mConfig.getCustomerType() == CustomerSelectConfig.Customers) {
                    // The default Customers code still sets the person type on the criteria, adds
                    // the customer service exclusion, and filters by group.
                    criteria = new CustomerQueryCriteria()
                            .setCustomerType(CustomerType.Person)
                            .excludeContact(mConfig.isExcludeContact())
                            .excludeCustomerService()
                            .setGroupId(mConfig.getGroupId());
                    return CustomerSelfQuery.querySelfCustomers(getContext(), criteria);
                }else if (mConfig.getCustomerType() == CustomerSelectConfig.User) {
                    // User ignores the group and contact-exclusion settings entirely.
                    return CustomerUserQuery.queryCustomerUsers(getContext());
                } else if (mConfig.getCustomerType() == CustomerSelectConfig.CustomerEvent) {
                    // CustomerEvent matches the Customers query but applies no group filter.
                    return CustomerSelfQuery.querySelfCustomers(getContext(), new CustomerQueryCriteria()
                            .setCustomerType(CustomerType.Person)
                            .excludeContact(mConfig.isExcludeContact())
                            .excludeCustomerService());
                }
                else {
                    // Any unrecognised type code sets no customer type and no group, so it queries
                    // every own customer apart from customer service.
                    return CustomerSelfQuery.querySelfCustomers(getContext(), new CustomerQueryCriteria()
                            .excludeContact(mConfig.isExcludeContact())
                            .excludeCustomerService());
                }
            }

        }

    }

    @Override
    public void doTitlebarAction(View v) {
        // When createReturn is set, the activity adds nothing itself. It finishes with RESULT_OK
        // and an "is_create" extra so the caller can run its own creation flow.
        if (getConfig().createReturn) {
            Intent intent = new Intent();
            intent.putExtra("is_create", true);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // Request code 1001 must match the check in getActivityResult, or the new customer
            // will not be turned into a selection result.
            CustomerAddActivity.startForResult(this, 1001);
        }
    }

    @Override
    protected Serializable getActivityResult(int what, int resultCode, Intent intent) {
        if (what == 1001) {
            // Rebuilds a minimal customer from the add screen's extras. Missing int extras become
            // 0 and a missing name becomes null; other request codes go to the base class.
            CustomerSimpleInfo customer = new CustomerSimpleInfo();
            customer.setId(intent.getIntExtra("assocCustomerId", 0));
            customer.setTableId(intent.getIntExtra("assocCustomerTableId", 0));
            customer.setCustomerType(intent.getIntExtra("assocCustomerType", 0));
            customer.setName(intent.getStringExtra("assocCustomerName"));
            return customer;
        }
        return super.getActivityResult(what, resultCode, intent);
    }

    public static class CustomerSelectConfig extends BaseSelectionConfig<CustomerSimpleInfo> {

        /**
         * Extra type codes stored in the same int field as CustomerType values, picking the loader
         * branches for all customers, users and customer events.
         */
        public static final int Customers = 17;
        public static final int User = 18;
        public static final int CustomerEvent = 19;
        /**
         * With the default GROUP_IGNORE, -1 is passed unchanged to the criteria's setGroupId.
         */
        public static final int GROUP_IGNORE = -1;

        /**
         * Defaults to Customers, so a config with no type set loads person customers minus
         * customer service.
         */
        private int mCustomerType = Customers;

        private int mGroupId = GROUP_IGNORE;

        /**
         * Contacts are excluded by default; every branch except User forwards this flag to its
         * criteria.
         */
        private boolean mExcludeContact = true;

        private boolean mShowIdentity = true;

        public int getCustomerType() {
            return mCustomerType;
        }

        public CustomerSelectConfig setCustomerType(int customerType) {
            mCustomerType = customerType;
            return this;
        }

        /**
         * Shortcuts that overwrite the type code; calling both keeps whichever ran last.
         */
        public CustomerSelectConfig setCompanyOnly() {
            return setCustomerType(CustomerType.Company);
        }

        public CustomerSelectConfig setPersonOnly() {
            return setCustomerType(CustomerType.Person);
        }

        public int getGroupId() {
            return mGroupId;
        }

        public CustomerSelectConfig setGroupId(int groupId) {
            mGroupId = groupId;
            return this;
        }

        @Override
        public String getTitle() {
            // Falls back to a fixed "select customer" title only when no title was set on the base
            // config.
            if (super.getTitle() == null) {
                return "选择客户";
            }
            return super.getTitle();
        }

        /**
         * One-way switch: no setter turns identity display back on.
         */
        public CustomerSelectConfig notShowIdentity() {
            mShowIdentity = false;
            return this;
        }

        public boolean isShowIdentity() {
            return mShowIdentity;
        }

        public CustomerSelectConfig excludeContact(boolean excludeContact) {
            mExcludeContact = excludeContact;
            return this;
        }

        public boolean isExcludeContact() {
            return mExcludeContact;
        }
    }

    @Override
    public BaseFragment initializeFragment() {
        CustomerSelectFragment fragment = new CustomerSelectFragment();
        // The config must be copied before the fragment is used, because getConfig, the adapter
        // and the loader all read it.
        transferConfig(fragment);
        return fragment;
    }

}
