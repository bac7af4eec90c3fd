/*
 * Shows the customers linked to one tag type and tag value, and lets the user change which
 * customers carry that value. The activity reads the type and value from its intent extras and
 * hands them to CustomerStateFragment as arguments. The fragment's loader fills the list from
 * CustomerTagTypesLinkQuery. The title-bar action opens a multi-select customer picker with the
 * listed customers already checked. On a confirmed result, the fragment writes or removes ref-tag
 * rows in a background task, reloads, and posts CustomerStateTagEvent so that every registered
 * list refreshes, this one included.
 */
package com.welsara.modules.customer.ui.group;

import android.app.Activity;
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
import com.welsara.base.util.Logger;
import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.ui.BaseListFragment;
import com.welsara.common.ui.empty.EmptyView;
import com.welsara.common.ui.selection.SelectionProcessor;
import com.welsara.common.util.CommonTask;
import com.welsara.common.util.TextUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.collaboration.service.TeamPermissionVerification;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.provider.CustomerTagTypesLinkQuery;
import com.welsara.modules.customer.ui.CustomerDetailActivity;
import com.welsara.modules.customer.ui.CustomerListExpandMenuAdapter;
import com.welsara.modules.customer.ui.CustomerSelectActivity;
import com.welsara.modules.customer.ui.content.CustomerContentActivity;
import com.welsara.modules.tags.data.columns.RefTagsColumns;
import com.welsara.modules.tags.data.entity.Tags;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户标签与状态列表页面
 */
public class CustomerStateItemListActivity extends BaseSherlockFragmentActivity implements ActivityCustomTitle.ActivityCustomTitleFeature , ActivityFragmentHelper.ActivityFragmentInitialization{

    /**
     * These keys are used both as intent extras for the activity and as argument keys in
     * CustomerStateFragment.newInstance, so both sides read the same names.
     */
    public static final String EXTRA_STATE_TYPE = "state_type";
    public static final String EXTRA_TYPE_VALUE = "type_value";
    /**
     * Only initializeFragment assigns this field, and onClickAddGroupCustomerAction reads it, so
     * the title action depends on the fragment having been created first.
     */
    protected CustomerStateFragment mCustomerStateFragment;

    /**
     * The group name serves two roles: it is the tag value the list filters on and the page title
     * shown by configTitlebar.
     */
    public static void redirectTo(Context context, int stateType, String groupName) {
        Intent intent = new Intent(context, CustomerStateItemListActivity.class);
        intent.putExtra(EXTRA_STATE_TYPE, stateType);
        intent.putExtra(EXTRA_TYPE_VALUE, groupName);
        context.startActivity(intent);
    }

    @Override
    public BaseFragment initializeFragment() {
        // If the intent has no state type, 0 is passed to the fragment.
        mCustomerStateFragment = CustomerStateFragment.newInstance(getIntent().getIntExtra(EXTRA_STATE_TYPE, 0), getIntent().getStringExtra(EXTRA_TYPE_VALUE));
        return mCustomerStateFragment;
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration config) {
        String title = getIntent().getStringExtra(EXTRA_TYPE_VALUE);

        // A null or empty tag value falls back to the generic tag filter header.
        config.showTitle(TextUtil.isEmpty(title) ? getString(R.string.tag_filters_header) : title)
                .showAction("添加");
    }

    @Override
    public void doTitlebarAction(View action) {
        onClickAddGroupCustomerAction();
    }

    /**
     * 点击添加客户或者组客户
     */
    private void onClickAddGroupCustomerAction() {
        // Must stay equal to the CUSTOMER_CHOOSE case in CustomerStateFragment.onActivityResult, or the
        // returned selection is ignored.
        final int REQUEST_CODE_BATCH_CUSTOMER = 1001;
        // The picker is preselected with the fragment's current adapter list, so its returned
        // selection and deselection lists describe changes relative to what is shown. The raw
        // ArrayList cast requires the adapter's list to be an ArrayList.
        CustomerSelectActivity.CustomerSelectConfig config = new CustomerSelectActivity.CustomerSelectConfig();
        config.setRequestCode(REQUEST_CODE_BATCH_CUSTOMER).setTitle("选择客户")
                .setSelectableText("选择")
                .setSelectedText("已选择")
                .setSelectedList((ArrayList) mCustomerStateFragment.getAllCustomers())
                .setMultiSelection();
        config.setCustomerType(17);
        SelectionProcessor.redirectTo(this, CustomerSelectActivity.class, config);
    }

    /**
     * 客户标签详情页
     */
    public static class CustomerStateFragment extends BaseListFragment<CustomerSimpleInfo> {

        /**
         * The type and value are stored as arguments rather than fields, so getTagType and
         * getTagTypeValue can still read them after the fragment is recreated.
         */
        public static CustomerStateFragment newInstance(int stateType, String typeValue) {
            CustomerStateFragment fragment = new CustomerStateFragment();
            Bundle args = new Bundle();
            args.putInt(EXTRA_STATE_TYPE, stateType);
            args.putString(EXTRA_TYPE_VALUE, typeValue);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        protected ViewGroup getEmptyView() {
            return new EmptyView(getActivity(), null, null, R.drawable.ic_empty_contacts, R.string.empty_customer, -1);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Registration runs from here until onDestroy, so events are received only between
            // those two callbacks.
            EventBus.getDefault().register(this);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            EventBus.getDefault().unregister(this);
        }

        /**
         * Any CustomerStateTagEvent reloads the list through the loader, including the event this
         * fragment posts itself after saving.
         */
        public void onEventMainThread(CustomerStateListFragment.CustomerStateTagEvent event) {
            getLoaderSupport().load(this);
        }

        public int getTagType() {
            // Without arguments the type falls back to 0, and getTagTypeValue returns an empty
            // string.
            return getArguments() != null ? getArguments().getInt(EXTRA_STATE_TYPE) : 0;
        }

        public String getTagTypeValue() {
            return getArguments() != null ? getArguments().getString(EXTRA_TYPE_VALUE) : "";
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Cancelled results are ignored, and so is every request code other than
            // CUSTOMER_CHOOSE.
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case RequestCodes.CUSTOMER_CHOOSE:
                        //这里处理加号过来的页面返回。
                        List<CustomerSimpleInfo> selectedCustomers = (List<CustomerSimpleInfo>) data.getSerializableExtra("selectionReturn");
                        // Both lists come from the picker under fixed extra keys and go straight
                        // to resetStateTagLinkCustomers, whose loops iterate them without a null
                        // check.
                        List<CustomerSimpleInfo> deleteCustomers = (List<CustomerSimpleInfo>) data.getSerializableExtra("deselectionReturn");
                        resetStateTagLinkCustomers(selectedCustomers, deleteCustomers);
                        Logger.d(TAG, "deleteCustomers=" + deleteCustomers);
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Returns the adapter's own list object, which is what the picker receives as its
         * preselection.
         */
        public List<CustomerSimpleInfo> getAllCustomers() {
            return mAdapter.getDataList();
        }

        @Override
        public Loader<TaskLoader.LoaderResult<List<CustomerSimpleInfo>>> onCreateLoader(int id, Bundle bundle) {
            // The loader is built from the fragment arguments, so every reload queries the same
            // type and value.
            return new GroupCustomerListLoader(getActivity(), getTagType(), getTagTypeValue());
        }

        @Override
        protected void makeAdapterInstance() {
            mAdapter = new GroupTagCustomerListAdapter(getActivity(), null);
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            CustomerSimpleInfo customer = mAdapter.getItem(position);
            // A customer with id 0 opens the content page by table id without a permission check.
            // Any other id first needs TeamPermissionVerification to grant access; if access is
            // denied, the tap does nothing.
            if (customer.getId() == 0) {
                CustomerContentActivity.redirectTo(getActivity(), customer.getTableId(), false);
            } else {
                if (TeamPermissionVerification.hasAccess(getActivity(), customer, "客户")) {
                    CustomerDetailActivity.redirectToDetail(getActivity(), customer.getTableId(), customer.getCustomerType(), 0);
                }
            }
        }

        /**
         * 新的客户插入或更新，删除的客户删除tags
         */
        private void resetStateTagLinkCustomers(final List<CustomerSimpleInfo> newTagCustomerList, final List<CustomerSimpleInfo> deleteTagCustomerList) {
            // doTask performs all provider writes; onTaskResult then refreshes the UI once both
            // loops have finished.
            new CommonTask<Void, Void>(getActivity()) {
                @Override
                protected Void doTask(Void... args) throws Exception {
                    String tagValue = getTagTypeValue();
                    int type = getArguments().getInt(EXTRA_STATE_TYPE);
                    for (CustomerSimpleInfo customer : newTagCustomerList) {
                        // Each selected customer is looked up by type and ref id, for example
                        // "type = 3 and refid = 42". An existing row gets its value overwritten,
                        // so a customer moved from one value to another keeps a single row for the
                        // type. Otherwise a new row is inserted.
                        Tags tag = ProviderFactory.getProvider(RefTagsColumns.INSTANCE).get("type = " + type + " and refid = " + customer.getId());
                        if (tag == null) {
                            tag = new Tags(type, tagValue);
                            tag.setRefId(customer.getId());
                            ProviderFactory.getProvider(RefTagsColumns.INSTANCE).insert(tag);
                        } else {
                            tag.setValue(tagValue);
                            ProviderFactory.getProvider(RefTagsColumns.INSTANCE).update(tag);
                        }
                    }
                    // quotes in the value are doubled so it stays a single SQL string literal
                    String escapedValue = tagValue == null ? null : tagValue.replace("'", "''");
                    // Deletion also matches on the value. A row that the first loop has just
                    // reassigned to another value therefore survives.
                    for (CustomerSimpleInfo customer : deleteTagCustomerList) {
                        ProviderFactory.getProvider(RefTagsColumns.INSTANCE).delete("type = " + type + " and refid = "
                                + customer.getId() + " and value = '" + escapedValue + "' ");
                    }
                    return null;
                }

                @Override
                protected void onTaskResult(TaskResult<Void> result) {
                    // Reloading this list and posting the event also lets
                    // CustomerStateListFragment recount the members of each group.
                    getLoaderSupport().load(CustomerStateFragment.this);
                    EventBus.getDefault().post(new CustomerStateListFragment.CustomerStateTagEvent());
                }
            }.execute();
        }

        private void removeCustomer(CustomerSimpleInfo customerSimpleInfo) {
        }

        /**
         * Reuses the expandable-menu customer adapter with the bottom button height set to 0.
         */
        protected static class GroupTagCustomerListAdapter extends CustomerListExpandMenuAdapter {

            public GroupTagCustomerListAdapter(Context context, List<CustomerSimpleInfo> datas) {
                super(context, datas);
            }

            public GroupTagCustomerListAdapter(Context context, List<CustomerSimpleInfo> datas, int currMenuPos) {
                super(context, datas, currMenuPos);
            }

            @Override
            protected int getBottomButtonHeight() {
                return 0;
            }
        }

        /**
         * Carries the type and value captured at construction into doLoading, which runs the
         * group-customer query through the loader's context.
         */
        private static class GroupCustomerListLoader extends TaskLoader<List<CustomerSimpleInfo>> {

            private int mType;
            protected String mTypeValue;

            public GroupCustomerListLoader(Context context, int type, String typeValue) {
                super(context);
                mType = type;
                mTypeValue = typeValue;
            }

            @Override
            public List<CustomerSimpleInfo> doLoading() {
                return CustomerTagTypesLinkQuery.queryGroupCustomers(getContext(), mType, mTypeValue);
            }
        }
    }
}
