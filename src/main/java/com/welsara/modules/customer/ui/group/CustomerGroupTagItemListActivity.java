/*
 * Shows the customers linked to one customer group and lets the user add or remove them. The
 * activity reads the group id and name from its launch intent, puts the id into
 * GroupCustomerFragment's arguments, and uses the name as the title, falling back to a string
 * resource when the name is empty. The title-bar action and the empty view's link both open
 * CustomerSelectActivity for multi-selection under RequestCodes.CUSTOMER_CHOOSE. The fragment's
 * onActivityResult handles the returned selection by writing group-link rows and updating the
 * adapter. Removal goes through a long-press dialog, and both adds and removals post a
 * GroupManageEvent so listeners on the event bus can reload.
 */
package com.welsara.modules.customer.ui.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.welsara.base.loader.TaskLoader;
import com.welsara.base.provider.ContentProviderUtil;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.ActivityFragmentHelper;
import com.welsara.base.ui.BaseFragment;
import com.welsara.base.ui.BaseSherlockFragmentActivity;
import com.welsara.common.BaseClickableSpan;
import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.ui.BaseListFragment;
import com.welsara.common.ui.dialog.DialogPlusViewFactory;
import com.welsara.common.ui.empty.EmptyView;
import com.welsara.common.ui.selection.SelectionProcessor;
import com.welsara.common.util.CommonTask;
import com.welsara.common.util.TextUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.collaboration.service.TeamPermissionVerification;
import com.welsara.modules.contacts.service.CallHelper;
import com.welsara.modules.customer.data.columns.CustomerGroupColumns;
import com.welsara.modules.customer.data.columns.CustomerGroupLinkColumns;
import com.welsara.modules.customer.data.entity.CustomerGroup;
import com.welsara.modules.customer.data.entity.CustomerGroupLink;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.provider.CustomerGroupQuery;
import com.welsara.modules.customer.ui.CustomerDetailActivity;
import com.welsara.modules.customer.ui.CustomerListExpandMenuAdapter;
import com.welsara.modules.customer.ui.CustomerSelectActivity;
import com.welsara.modules.customer.ui.content.CustomerContentActivity;
import com.welsara.modules.tracking.service.TrackingCustomerHelper;
import com.welsara.thirdlibs.dialogplus.DialogPlus;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;

public class CustomerGroupTagItemListActivity extends BaseSherlockFragmentActivity implements ActivityCustomTitle.ActivityCustomTitleFeature, ActivityFragmentHelper.ActivityFragmentInitialization {

    /**
     * Intent extra keys. EXTRA_GROUP_ID is also the fragment argument key, so getGroupId reads the
     * same name.
     */
    public static final String EXTRA_GROUP_ID = "group_id";
    public static final String EXTRA_GROUP_NAME = "group_name";

    /**
     * Only groupName affects the title. groupId decides which links are loaded and written.
     */
    public static void redirectTo(Context context, int groupId, String groupName) {
        Intent intent = new Intent(context, CustomerGroupTagItemListActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putExtra(EXTRA_GROUP_NAME, groupName);
        context.startActivity(intent);
    }

    @Override
    public BaseFragment initializeFragment() {
        // A missing extra gives group id 0, and that id is then used for both loading and link
        // writes.
        return GroupCustomerFragment.newIntance(getIntent().getIntExtra(EXTRA_GROUP_ID, 0));
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {

        String groupName = getIntent().getStringExtra(EXTRA_GROUP_NAME);

        // A null or empty name falls back to the generic tag header. The single action shown here
        // is the one doTitlebarAction answers.
        configuration.showTitle(TextUtil.isEmpty(groupName) ? getString(R.string.tag_filters_header) : groupName)
                .showAction("添加");
    }

    @Override
    public void doTitlebarAction(View action) {
        // The title bar has only one action, so the clicked view is not inspected.
        onClickAddGroupCustomerAction();
    }

    private void onClickAddGroupCustomerAction() {
        CustomerSelectActivity.CustomerSelectConfig config = new CustomerSelectActivity.CustomerSelectConfig();
        // The picker starts with an empty preselection, so every customer it returns is treated as
        // a new addition. The request code is the value onActivityResult matches on.
        config.setRequestCode(RequestCodes.CUSTOMER_CHOOSE).setTitle("选择客户")
                .setSelectableText("选择").setSelectedText("已选择")
                .setSelectedList(new ArrayList<CustomerSimpleInfo>())
                .setMultiSelection();

        // This customer type filter is passed to the picker. The empty-view link uses the same
        // value.
        config.setCustomerType(17);
        SelectionProcessor.redirectTo(this, CustomerSelectActivity.class, config);
    }

    /**
     * Lists the group's customers as loaded by GroupCustomerListLoader. After each add or remove
     * task the adapter is edited in place instead of reloading.
     */
    public static class GroupCustomerFragment extends BaseListFragment<CustomerSimpleInfo> {

        public static GroupCustomerFragment newIntance(int groupId) {
            GroupCustomerFragment fragment = new GroupCustomerFragment();
            Bundle args = new Bundle();
            args.putInt(EXTRA_GROUP_ID, groupId);
            fragment.setArguments(args);
            return fragment;
        }

        public int getGroupId() {
            // Returns 0 when no arguments were set, which matches the activity's fallback for a
            // missing extra.
            return getArguments() != null ? getArguments().getInt(EXTRA_GROUP_ID) : 0;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only an OK result for the customer-choose request is handled. The chosen customers
            // are read from the selectionReturn extra as a list.
            if (resultCode == Activity.RESULT_OK && requestCode == RequestCodes.CUSTOMER_CHOOSE) {
                addGroupCustomers((List<CustomerSimpleInfo>) data.getSerializableExtra("selectionReturn"));
            }
        }

        @Override
        public Loader<TaskLoader.LoaderResult<List<CustomerSimpleInfo>>> onCreateLoader(int id, Bundle args) {
            // Each loader captures the group id from the fragment arguments when it is created.
            return new GroupCustomerListLoader(getActivity(), getGroupId());
        }

        @Override
        protected ViewGroup getEmptyView() {
            // The empty view has a single clickable span. It opens the same picker as the
            // title-bar action, so customers can be added straight from an empty group.
            ClickableSpan[] spans = new ClickableSpan[]{
                    new BaseClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            CustomerSelectActivity.CustomerSelectConfig config = new CustomerSelectActivity.CustomerSelectConfig();
                            config.setRequestCode(RequestCodes.CUSTOMER_CHOOSE).setTitle("选择客户")
                                    .setSelectableText("选择").setSelectedText("已选择")
                                    .setSelectedList(new ArrayList<CustomerSimpleInfo>())
                                    .setMultiSelection();
                            config.setCustomerType(17);
                            SelectionProcessor.redirectTo(getActivity(), CustomerSelectActivity.class, config);
                        }
                    }
            };

            return new EmptyView(getActivity(), null, spans,
                    R.drawable.ic_empty_contacts, R.string.tag_empty,
                    R.string.tag_empty_add_customer);
        }

        @Override
        protected void makeAdapterInstance() {
            // The adapter starts with a null list.
            mAdapter = new GrupTagCustomerListAdapter(getActivity(), null);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CustomerSimpleInfo item = mAdapter.getItem(position);
            // A customer id of 0 opens the content screen by table id. Any other id opens the
            // detail screen, but only if the team permission check passes. Otherwise the tap does
            // nothing.
            if (item.getId() == 0) {
                CustomerContentActivity.redirectTo(getActivity(), item.getTableId(), false);
            } else {
                if (TeamPermissionVerification.hasAccess(getActivity(), item, "客户")) {
                    CustomerDetailActivity.redirectToDetail(getActivity(), item.getTableId(), item.getCustomerType(), 0);
                }
            }
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            onLongClickGroupCustomerAction(mAdapter.getItem(position));
            // Returning true consumes the long press, so no normal item click follows it.
            return true;
        }

        private void onLongClickGroupCustomerAction(final CustomerSimpleInfo customer) {
            new DialogPlusViewFactory(getActivity())
                    .setTitle(customer.getName())
                    .addAction(10, R.string.send_call)
                    .addAction(11, R.string.send_text_message)
                    .addAction(1, R.string.remove_group_customer)
                    .setOnClickListener(new DialogPlusViewFactory.OnItemClickListener() {
                        @Override
                        public void onItemClick(DialogPlus dialog, DialogPlusViewFactory.Action action, View view, int position) {
                            // Codes 10 and 11 both call CallHelper.numberOperation and differ only
                            // in the boolean flag. Code 1 removes the customer from this group.
                            // These codes only need to match the ones given to addAction above.
                            if (action.code == 10) {
                                CallHelper.numberOperation(getActivity(), true, customer.getId(), customer.getName());
                            } else if (action.code == 11) {
                                CallHelper.numberOperation(getActivity(), false, customer.getId(), customer.getName());
                            } else if (action.code == 1) {
                                removeCustomer(customer);
                            }
                        }
                    }).show();
        }

        /**
         * Deletes the link row for this group and customer and records a tracking entry under the
         * group's name. Then it drops the customer from the adapter.
         */
        private void removeCustomer(final CustomerSimpleInfo customer) {
            new CommonTask<Void, Void>(getActivity()) {

                @Override
                protected Void doTask(Void... params) throws Exception {
                    //删除双方关联关系
                    ProviderFactory.getProvider(CustomerGroupLinkColumns.INSTANCE)
                            .delete("group_id = " + getGroupId() + " and customer_id = " + customer.getId());

                    //跟迹记录
                    CustomerGroup group = ProviderFactory.getProvider(CustomerGroupColumns.INSTANCE)
                            .getById(getGroupId());
                    // The group row is fetched only to supply its name to the tracking record.
                    TrackingCustomerHelper.tagRelatedDelete(customer.getId(), group.getGroupName());
                    return null;
                }

                @Override
                protected void onTaskResult(TaskResult<Void> result) {
                    // The adapter loses the in-memory customer directly. The event lets the tag
                    // list reload its member counts.
                    mAdapter.remove(customer);
                    EventBus.getDefault().post(new CustomerGroupTagEditActivity.GroupManageEvent());

                    // When the last customer is removed, the empty layout is shown again. The
                    // check covers both a null and an empty data list.
                    if(mAdapter.getDataList() == null || mAdapter.getDataList().size() == 0){
                        mEmptyLayout.showEmpty();
                    }
                }
            }.execute();
        }

        /**
         * Inserts one link row and one tracking entry per selected customer, then appends the same
         * list to the adapter. An empty selection inserts nothing but still posts the event.
         */
        private void addGroupCustomers(final List<CustomerSimpleInfo> selectedCustomers) {
            new CommonTask<Void, Void>(getActivity()) {

                @Override
                protected Void doTask(Void... params) throws Exception {

                    // The group is fetched once before the loop, so every tracking entry in this
                    // batch uses the same group name.
                    CustomerGroup group = ProviderFactory.getProvider(CustomerGroupColumns.INSTANCE)
                            .getById(getGroupId());
                    ContentProviderUtil provider = ProviderFactory.getProvider(CustomerGroupLinkColumns.INSTANCE);
                    for (CustomerSimpleInfo customer : selectedCustomers) {
                        CustomerGroupLink link = new CustomerGroupLink();
                        link.setGroupId(getGroupId());
                        link.setCustomerId(customer.getId());
                        provider.insert(link);

                        TrackingCustomerHelper.tagRelatedAdd(customer.getId(), group.getGroupName());
                    }
                    return null;
                }

                @Override
                protected void onTaskResult(TaskResult<Void> result) {
                    // The empty layout may be absent, so it is checked for null before being
                    // dismissed.
                    if (null != mEmptyLayout)
                        mEmptyLayout.dismissEmptyLayout();

                    mAdapter.addAll(selectedCustomers);

                    EventBus.getDefault().post(new CustomerGroupTagEditActivity.GroupManageEvent());
                }
            }.execute();
        }

        /**
         * Reuses the expandable-menu customer adapter, with its bottom button area given zero
         * height.
         */
        protected static class GrupTagCustomerListAdapter extends CustomerListExpandMenuAdapter {

            public GrupTagCustomerListAdapter(Context context, List<CustomerSimpleInfo> dataList) {
                super(context, dataList);
            }

            public GrupTagCustomerListAdapter(Context context, List<CustomerSimpleInfo> dataList, int customerType) {
                super(context, dataList, customerType);
            }

            @Override
            protected int getBottomButtonHeight() {
                return 0; // 不显示底部按钮
            }
        }

        private static class GroupCustomerListLoader extends TaskLoader<List<CustomerSimpleInfo>> {

            private int mGroupId;

            public GroupCustomerListLoader(Context context, int groupId) {
                super(context);
                mGroupId = groupId;
            }

            @Override
            public List<CustomerSimpleInfo> doLoading() {
                // Runs the group-customer query for the stored group id each time the loader
                // loads.
                return CustomerGroupQuery.queryGroupCustomers(getContext(), mGroupId);
            }
        }
    }
}
