/*
 * Lists the person customers associated with one company and lets the user add, open or unlink
 * them. The loader turns the company's local table id into the stored Customer and queries its
 * associated customers by server id. Tapping a row opens its detail; a long press offers
 * unlinking, which runs a GenericTask that clears the link, logs an operation and removes the row.
 * Adding goes through CustomerSelectActivity, whose CompanyAssocPersonAction applies the selected
 * and deselected changes in a background CommonTask. Both editing paths need the host to be a
 * CustomerDetailActivity, because its getT() supplies the company.
 */
package com.welsara.modules.customer.ui.company;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;

import com.welsara.base.control.GenericTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.loader.TaskLoader;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.common.BaseClickableSpan;
import com.welsara.common.ui.BaseAssocListFragment;
import com.welsara.common.ui.dialog.LongClickDialog;
import com.welsara.common.ui.empty.EmptyView;
import com.welsara.common.ui.selection.SelectionProcessor;
import com.welsara.common.util.CommonTask;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.contacts.service.CallHelper;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.provider.impl.CustomerProvider;
import com.welsara.modules.customer.service.CustomerProviderHelper;
import com.welsara.modules.customer.ui.CustomerAdapterHelper;
import com.welsara.modules.customer.ui.CustomerDetailActivity;
import com.welsara.modules.customer.ui.CustomerListAdapter;
import com.welsara.modules.customer.ui.CustomerSelectActivity;
import com.welsara.modules.operation.data.entity.OperationType;
import com.welsara.modules.operation.service.OperationHelper;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 传入Company的tableId
 */
public class CompanyPersonListFragment extends BaseAssocListFragment<CustomerSimpleInfo> {

    /**
     * companyId is the company's local table id; it comes back through getAssocId in
     * onCreateLoader and is resolved there with getByLocalId.
     */
    public static CompanyPersonListFragment newInstance(int companyId) {
        return (CompanyPersonListFragment) newInstance(CompanyPersonListFragment.class, companyId, 0);
    }

    @Override
    protected EmptyView getEmptyView() {
        // The empty view's clickable text starts the same association flow as the associate
        // action.
        ClickableSpan[] spans = new ClickableSpan[]{
                new BaseClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        onAssocClick();
                    }
                }
        };
        return new EmptyView(getActivity(), null, spans,
                R.drawable.ic_empty_contacts, R.string.empty_title_contacts_company, R.string.empty_subtitle_contacts_person);
    }

    @Override
    protected void makeAdapterInstance() {
        mAdapter = new CompanyAssocAdapter(getActivity(), null);
    }

    @Override
    protected String getAssocHintText() {
        return "关联联系人";
    }

    @Override
    protected void onAssocClick() {
        // Any other host makes this a no-op, because only CustomerDetailActivity can provide the
        // company.
        if (getActivity() instanceof CustomerDetailActivity) {
            CustomerSelectActivity.CustomerSelectConfig config = new CustomerSelectActivity.CustomerSelectConfig();
            Customer company = ((CustomerDetailActivity) getActivity()).getT();
            Bundle param = new Bundle();
            // Stored under the key "company", which CompanyAssocPersonAction.processSelection
            // reads back; both keys must stay identical.
            param.putSerializable("company", company);
            config.setTitle("关联联系人")
                    .setSelectableText("关联").setSelectedText("已关联")
                    .setSelectedList(new ArrayList<CustomerSimpleInfo>(mAdapter.getDataList()))
                    .setBundle(param).setActionClass(CompanyAssocPersonAction.class);
            // Only persons can be picked, limited to the company's team group; a company with no
            // team uses group id 0.
            config.setPersonOnly().setGroupId(company.getTeam() != null ? company.getTeam().getGroupId() : 0);
            SelectionProcessor.redirectTo(getActivity(), CustomerSelectActivity.class, config);
        }
    }

    @Override
    public Loader<TaskLoader.LoaderResult<List<CustomerSimpleInfo>>> onCreateLoader(int id, Bundle args) {
        return new CompanyAssocPersonLoader(getActivity(), getAssocId());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CustomerSimpleInfo cust = (CustomerSimpleInfo) parent.getAdapter().getItem(position);
        // The adapter can return null for a position, for example a header row, so such clicks are
        // ignored.
        if (cust != null) {
            CustomerDetailActivity.redirectToDetail(getActivity(), cust.getTableId(), cust.getCustomerType(), -1);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Declared final so the dialog listener and the unlink task below can use the same row
        // object.
        final CustomerSimpleInfo contact = (CustomerSimpleInfo) parent.getAdapter().getItem(position);
        String[] items = new String[]{getString(R.string.remove_relatived_contact)};
        LongClickDialog.showLongClickDialog(getActivity(), getActivity().getWindow().getDecorView(),
                contact.getName(), items, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog offers a single item, so any selection in it means unlinking this
                // contact.
                cancelAssocPerson(contact);
            }
        });
        // Returning true consumes the long press, so the normal item click does not also open the
        // detail screen.
        return true;
    }

    private void cancelAssocPerson(final CustomerSimpleInfo contact) {
        new GenericTask<Void, Void>()
                .setTaskCallback(new GenericTask.GenericTaskCallback<Void, Void>() {
                    @Override
                    public Void doTask(GenericTask<Void, Void> task, Void... params) throws Exception {
                        // The link is cleared by the contact's id, not by its local table id.
                        ProviderFactory.getProvider(CustomerProvider.class)
                                .cancelAssocCompany(contact.getId());
                        // The operation log entry needs the company object; when the host is not
                        // CustomerDetailActivity or it has no company, the link is still cleared
                        // but nothing is logged.
                        if (getActivity() instanceof CustomerDetailActivity) {
                            Customer company = ((CustomerDetailActivity) getActivity()).getT();
                            if (company != null) {
                                OperationHelper.buildCustomerAssoc(company, contact.getName(), OperationType.CompanyCancelAssoc);
                            }
                        }
                        return null;
                    }

                    @Override
                    public void onTaskResult(NormalTask.TaskResult<Void> result) {
                        // On failure the row stays in the list, which still matches the stored
                        // data.
                        if (!result.isSuccess()) {
                            return;
                        }
                        // Only the local row is removed; the list is reloaded only when it becomes
                        // empty.
                        mAdapter.remove(contact);
                        if (mAdapter.getCount() <= 0) { // 如果数组是空的，就刷新界面，显示EmptyView
                            reload();
                        }
                    }
                }).execute();
    }

    private class CompanyAssocAdapter extends CustomerListAdapter {

        public CompanyAssocAdapter(Context context, List<CustomerSimpleInfo> dataList) {
            super(context, dataList);
        }

        @Override
        protected View getConvertView(int position) {
            return View.inflate(getContext(), R.layout.adapter_customer_item, null);
        }

        @Override
        protected void convert(AbsBaseAdapter.ViewHolder holder, final CustomerSimpleInfo input, int position) {
            CustomerAdapterHelper.displayCommInfo(holder, input);
            // The message and call buttons share CallHelper.numberOperation; the boolean picks the
            // action, false for the message button and true for the phone button.
            holder.getView(R.id.send_message).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CallHelper.numberOperation(CompanyPersonListFragment.this.getActivity(), false, input.getId(), input.getName());
                }
            });
            holder.getView(R.id.phone_call).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CallHelper.numberOperation(CompanyPersonListFragment.this.getActivity(), true, input.getId(), input.getName());
                }
            });
        }
    }

    public static class CompanyAssocPersonAction implements CustomerSelectActivity.CustomerSelectBatchAction {

        @Override
        public void processSelection(Context context, Bundle param, final List<CustomerSimpleInfo> selectedItems,
                                     final List<CustomerSimpleInfo> deselectedItems,
                                     final SelectionProcessor.SelectionActionCallback callback) {
            // The company put into the bundle by onAssocClick; its id becomes the link target for
            // every newly selected person.
            final Customer company = (Customer) param.getSerializable("company");
            new CommonTask<Void, Void>(context) {
                @Override
                protected Void doTask(Void... params) throws Exception {
                    // Each newly selected person gets the company's id as its associated company,
                    // and an assoc entry is logged.
                    for (CustomerSimpleInfo input : selectedItems) { // 关联了新联系人
                        ProviderFactory.getProvider(CustomerProvider.class)
                                .updateCustomerAssocCompany(input.getId(), company.getId());
                        OperationHelper.buildCustomerAssoc(company, input.getName(), OperationType.CompanyAssoc);
                    }
                    // Setting the associated company to 0 removes the link for each deselected
                    // person; an unlink entry is logged for each one.
                    for (CustomerSimpleInfo input : deselectedItems) { // 取消关联了联系人
                        ProviderFactory.getProvider(CustomerProvider.class)
                                .updateCustomerAssocCompany(input.getId(), 0);
                        OperationHelper.buildCustomerAssoc(company, input.getName(), OperationType.CompanyCancelAssoc);
                    }
                    return null;
                }

                @Override
                protected void onTaskResult(CommonTask.TaskResult<Void> result) {
                    // The success flag of the whole batch is passed back to the selection screen
                    // through the callback.
                    callback.onProcessCompleted(result.isSuccess(), false);
                }
            }.showLoading(false).execute();
        }
    }

    private static class CompanyAssocPersonLoader extends TaskLoader<List<CustomerSimpleInfo>> {

        /**
         * The company's local table id, which is not the same value as the server id from
         * company.getId().
         */
        private int mCompanyTableId;

        public CompanyAssocPersonLoader(Context context, Integer companyTableId) {
            super(context);
            mCompanyTableId = companyTableId;
        }

        @Override
        public List<CustomerSimpleInfo> doLoading() {
            Customer company = ProviderFactory.getProvider(CustomerProvider.class)
                    .getByLocalId(mCompanyTableId);
            // A company that is missing locally or has id 0 yields an empty list, so no query runs
            // against an unknown id.
            if (company != null && company.getId() != 0) {
                return CustomerProviderHelper.queryCompanyAssocCustomer(getContext(), company.getId());
            } else {
                return Collections.emptyList();
            }
        }
    }
}
