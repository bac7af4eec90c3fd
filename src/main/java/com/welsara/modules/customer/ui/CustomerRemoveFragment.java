/*
 * Lists the user's own customers with check boxes and acts on the ones chosen. In plain mode the
 * inherited batch-remove flow runs: it deletes through the customer provider, logs each removal
 * and then sends an agenda refresh. In batch mode, set by the "customerBatchOperation" argument,
 * the bottom bar instead runs the action named by "customerBatchTypeName": delete, write to phone
 * contacts, add to groups, or share. A task loader supplies the list, and the adapter's selection
 * drives both the bar's label and the chosen action. The group action opens a picker and resumes
 * in onActivityResult, which links each selected customer on a progress task and then finishes the
 * activity.
 */
package com.welsara.modules.customer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.welsara.base.control.NormalTask;
import com.welsara.base.control.ProgressTask;
import com.welsara.base.loader.TaskLoader;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.ui.batchremove.BaseRemoveFragment;
import com.welsara.common.ui.dialog.DialogPlusViewFactory;
import com.welsara.common.ui.empty.EmptyView;
import com.welsara.common.util.CommonTask;
import com.welsara.common.util.TextUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.calendar.ui.CalendarHomeFragment;
import com.welsara.modules.customer.data.entity.Customer.CustomerType;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.provider.CustomerQueryCriteria;
import com.welsara.modules.customer.provider.CustomerSelfQuery;
import com.welsara.modules.customer.provider.impl.CustomerProvider;
import com.welsara.modules.customer.ui.group.CustomerGroupHelper;
import com.welsara.modules.customer.ui.phone.AddContactsHelper;
import com.welsara.modules.operation.data.entity.OperationType;
import com.welsara.modules.operation.service.CountOperationHelper;
import com.welsara.modules.operation.service.OperationHelper;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CustomerRemoveFragment extends BaseRemoveFragment<CustomerSimpleInfo> implements DialogPlusViewFactory.Actions {

    /**
     * Action label from the arguments, compared with localized strings to pick the batch action;
     * it is empty when there are no arguments or no such entry, and then no batch branch matches.
     */
    protected String mOpenTypeName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOpenTypeName = getArguments() != null ? getArguments().getString("customerBatchTypeName", "") : "";
    }

    @Override
    protected void addIntentFilterAction(IntentFilter intentFilter) {
        // Adds the contact refresh action to the filter this fragment listens on.
        intentFilter.addAction("com.cyrofen.baoyi.refresh_contact");
    }

    @Override
    protected ViewGroup getEmptyView() {
        // Batch mode shows the batch-operation subtitle, and plain mode shows the batch-remove
        // one.
        EmptyView emptyView = new EmptyView(getActivity(), null, null,
                R.drawable.ic_empty_contacts,
                isBatchOperation() ? R.string.empty_subtitle_customer_batch_operation :
                        R.string.empty_subtitle_batch_remove_contacts, 0);
        return emptyView;
    }

    /**
     * Unlike onCreate, this reads the arguments without a null check, so the fragment must be
     * created with arguments; the flag defaults to false.
     */
    private boolean isBatchOperation() {
        return getArguments().getBoolean("customerBatchOperation", false);
    }

    @Override
    protected void makeAdapterInstance() {
        mAdapter = new BatchSelectCustomerAdapter(getActivity(), null);
    }

    @Override
    protected void resetRemoveDisplay() {
        if (!isBatchOperation()) {
            super.resetRemoveDisplay();
        } else {
            // In batch mode the bar is managed here. With nothing selected it is hidden and grey;
            // otherwise it is shown in red with a count. For example, 3 selected gives "下一步(3)"
            // (next step), or "确定保存更新(3)" (confirm saving the update) when the action is contact
            // conversion.
            int size = mAdapter.getSelection().size();
            if (size == 0) {
                mRemoveLayout.setVisibility(View.GONE);
                mRemoveLayout.setBackgroundColor(Color.parseColor("#ff999999"));
            } else {
                mRemoveLayout.setVisibility(View.VISIBLE);
                mRemoveLayout.setBackgroundColor(getResources().getColor(R.color.red_991A37));

                if (getString(R.string.customer_converted_to_contact).equals(mOpenTypeName)) {
                    mRemoveHint.setText(String.format("确定保存更新(%d)", mAdapter.getSelection().size()));
                } else {
                    mRemoveHint.setText(String.format("下一步(%d)", mAdapter.getSelection().size()));
                }
            }
        }
    }

    @Override
    protected void onRemoveClick() {
        // Batch mode dispatches on the action label; a label matching none of the four strings
        // does nothing.
        if (!isBatchOperation()) {
            super.onRemoveClick();
        } else {
            if (getString(R.string.batch_delete_customer).equals(mOpenTypeName)) {
                showDeleteDialog();

            } else if (getString(R.string.customer_converted_to_contact).equals(mOpenTypeName)) {
                batchAddToContacts();

            } else if (getString(R.string.customer_add_to_group).equals(mOpenTypeName)) {
                // Opens the group picker; the chosen groups are handled in onActivityResult.
                CustomerGroupHelper.redirectToSelect(this, 0, null, null);

            } else if (getString(R.string.batch_share_customer).equals(mOpenTypeName)) {
                // Copies the selection into a list typed as Customer for the share helper, then
                // closes the screen without waiting for the share.
                ArrayList<Customer> list = new ArrayList<>();
                list.addAll(mAdapter.getSelection());
                CustomerSendHelper.redirectCustomersShare(getContext(), list, true, 0);
                getActivity().finish();
            }
        }
    }

    /**
     * 批量一键转联系人
     */
    private void batchAddToContacts() {
        // For each selected customer, writes the customer to the phone contacts and builds a
        // SaveCustomerToPhone operation record. On success it shows a toast with the selection
        // count and finishes the activity.
        new CommonTask<Void, Void>(getActivity()) {

            @Override
            protected Void doTask(Void... objects) throws Exception {
                for (CustomerSimpleInfo customer : mAdapter.getSelection()) {
                    AddContactsHelper.convertCustomerToContact(CustomerRemoveFragment.this.getActivity(), customer);
                    OperationHelper.buildCustomerOperation(customer, OperationType.SaveCustomerToPhone);
                }
                return super.doTask(objects);
            }

            @Override
            protected void onTaskSuccess(Void aVoid) {
                // The count is read again from the selection, which the loop leaves unchanged.
                TextUtil.makeShortToast(CustomerRemoveFragment.this.getActivity(),
                        String.format("已将所选的%d位客户资料：姓名、职位、单位、电话、地址、邮箱等基本信息更新到手机通讯录"
                                , mAdapter.getSelection().size()));

                CustomerRemoveFragment.this.getActivity().finish();
            }
        }.execute();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the group multi-select is handled; any other result is
        // ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == RequestCodes.CUSTOMER_GROUP_MULTI_SELECT) {
            // Raw list of the chosen groups, passed unchanged to the link helper for every
            // selected customer.
            final ArrayList selectedGroups = (ArrayList) data.getSerializableExtra("selectionReturn");

            // The progress maximum equals the selection size, and each linked customer publishes
            // the running count. With 4 selected, progress steps through 1 to 4 and the result is
            // 4.
            new ProgressTask<Void, Integer>(getActivity())
                    .setTitle(R.string.sync_contact)
                    .setMax(mAdapter.getSelection().size())
                    .setTaskCallback(new ProgressTask.ProgressTaskCallback<Void, Integer>() {

                        @Override
                        public void onTaskResult(NormalTask.TaskResult<Integer> result) {
                            TextUtil.makeShortToast(getActivity(), "已添加到指定的标签");
                            // The selection is cleared and the bar redrawn before the activity
                            // finishes.
                            mAdapter.clearSeletion();
                            resetRemoveDisplay();
                            getActivity().finish();
                        }

                        @Override
                        public Integer doTask(ProgressTask<Void, Integer> task, Void... params) throws Exception {
                            int progress = 0;
                            for (CustomerSimpleInfo customer : mAdapter.getSelection()) {
                                CustomerGroupHelper.insertOrUpdateCustomerGroupLink(getActivity(), selectedGroups,
                                        customer.getId());
                                task.publishProgress(++progress);
                            }
                            return progress;
                        }
                    }).execute();
        }
    }

    @Override
    protected String delete(CustomerSimpleInfo customer) {
        // Deletes through the customer provider and returns the customer's name to the caller.
        ProviderFactory.getProvider(CustomerProvider.class).delete(customer);
        return customer.getName();
    }

    @Override
    public Loader<TaskLoader.LoaderResult<List<CustomerSimpleInfo>>> onCreateLoader(int id, Bundle args) {
        // Plain mode passes true and loads Company-type customers; batch mode passes false and
        // loads Person-type ones.
        return new CustomerListLoader(getActivity(), !isBatchOperation());
    }

    @Override
    protected String getRemoveHint(int selectionSize) {
        // Formats the selection count with the device's default locale.
        return String.format(Locale.getDefault(), "删除已选择的%d个客户?", selectionSize);
    }

    @Override
    protected String getRemoveTitle() {
        return getString(R.string.delete_the_contact_title);
    }

    @Override
    public void onTaskResult(NormalTask.TaskResult<Void> result) {
        // After the base handling, sends the agenda refresh broadcast so the calendar screens
        // reload.
        super.onTaskResult(result);
        CalendarHomeFragment.sendRefreshAgendaBroadcast(getActivity());
    }

    @Override
    protected void insertDeleteOperation(int customerId, String personName, long customerTableId, long customerType) {
        // Records each removal through the count-operation helper, using the ids, name and type it
        // is given.
        CountOperationHelper.customerBatchRemoveOperation(customerId, personName, customerTableId, customerType);
    }

    /**
     * Loads only the user's own customers, or those where the user is leader, and leaves out
     * suspended ones.
     */
    private static class CustomerListLoader extends TaskLoader<List<CustomerSimpleInfo>> {

        /**
         * True selects Company-type customers, false selects Person-type ones.
         */
        private boolean mFilterPerson;

        public CustomerListLoader(Context context, boolean filterPerson) {
            super(context);
            mFilterPerson = filterPerson;
        }

        @Override
        public List<CustomerSimpleInfo> doLoading() {
            return CustomerSelfQuery.querySelfCustomers(getContext(), new CustomerQueryCriteria()
                    .setCustomerType(mFilterPerson ? CustomerType.Company : CustomerType.Person)
                    .setSelfOrLeaderOnly()
                    .excludeSuspending());
        }
    }

    private class BatchSelectCustomerAdapter extends AbsBaseAdapter<CustomerSimpleInfo, AbsBaseAdapter.ViewHolder> {

        public BatchSelectCustomerAdapter(Context context, List<CustomerSimpleInfo> dataList) {
            super(context, dataList);
        }

        @Override
        protected View getConvertView(int pos) {
            return View.inflate(getContext(), R.layout.adapter_customer_batch_remove, null);
        }

        @Override
        protected void convert(AbsBaseAdapter.ViewHolder holder, CustomerSimpleInfo item, int pos) {
            // Fills the shared customer fields and the identity label, then ticks the check box
            // when the item is in mSelectedList.
            CustomerAdapterHelper.displayCommInfo(holder, item);
            CustomerAdapterHelper.setCustomerIdentity((TextView) holder.getView(R.id.customer_identity), item);
            ((CheckedTextView) holder.getView(R.id.remove_check)).setChecked(mSelectedList.contains(item));
        }
    }
}
