/*
 * Base fragment for a customer list with a search header and fast scroll. Tapping a row opens the
 * customer's detail screen, but only after a team permission check passes. A long press opens an
 * action dialog for call, text, edit, delete and convert-to-contact. Delete and convert run off
 * the UI thread through CommonTask, and delete then updates the adapter in place. The search
 * header does not filter this list; submitting it opens a separate search activity.
 */
package com.welsara.modules.customer.ui;

import android.view.View;
import android.widget.AdapterView;

import com.welsara.common.ui.BaseSearchHeaderListFragment;
import com.welsara.common.ui.SearchHeaderHelper;
import com.welsara.common.ui.dialog.DialogPlusViewFactory;
import com.welsara.common.util.CommonTask;
import com.welsara.modules.calendar.ui.CalendarHomeFragment;
import com.welsara.modules.collaboration.service.TeamPermissionVerification;
import com.welsara.modules.contacts.service.CallHelper;
import com.welsara.modules.customer.data.entity.Customer.CustomerType;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.service.CustomerEditHelper;
import com.welsara.modules.customer.ui.phone.AddContactsHelper;
import com.welsara.thirdlibs.dialogplus.DialogPlus;
import com.cyrofen.baoyi.R;

public abstract class BaseCustomerListFragment extends BaseSearchHeaderListFragment<CustomerSimpleInfo>
        implements SearchHeaderHelper.ISearchHeaderConfig, DialogPlusViewFactory.Actions {

    private SearchHeaderHelper mSearchHeaderHelper;

    @Override
    protected void setupCacheViews() {
        super.setupCacheViews();
        mListView.setFastScrollEnabled(true);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position counts header rows, so the item is read through the list view's own adapter
        // rather than mAdapter. A null item, such as a header row, is ignored.
        final CustomerSimpleInfo customer = (CustomerSimpleInfo) adapterView.getAdapter().getItem(position);
        if (customer == null) {
            return;
        }
        if (TeamPermissionVerification.hasAccess(getActivity(), customer, "客户")) {
            CustomerDetailActivity.redirectToDetail(getActivity(), customer.getTableId(), customer.getCustomerType(), 0);
        }

        customer.isPerson();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        final CustomerSimpleInfo customer = (CustomerSimpleInfo) adapterView.getAdapter().getItem(position);
        if (customer == null) {
            return false;
        }
        // Returning true consumes the long press even when access is denied, so no dialog appears
        // and no click follows.
        if (!TeamPermissionVerification.hasAccess(getActivity(), customer, "客户")) {
            return true;
        }

        // Action codes are matched in the listener below. The boolean passed with edit depends on
        // a non-zero id, and the one passed with convert depends on the customer being of Person
        // type.
        new DialogPlusViewFactory(getActivity())
                .setTitle(customer.getName())
                .addAction(10, R.string.send_call)
                .addAction(11, R.string.send_text_message)
                .addAction(0, R.string.contact_edit, customer.getId() != 0)
                .addAction(1, R.string.delete_the_contact_content)
                .addAction(2, R.string.customer_converted_to_contact, customer.getCustomerType() == CustomerType.Person)
                .setOnClickListener(new DialogPlusViewFactory.OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, DialogPlusViewFactory.Action action, View view, int position) {
                        // Codes 10 and 11 share CallHelper.numberOperation: true places a call and
                        // false sends a text message.
                        if (action.code == 10) {
                            CallHelper.numberOperation(getActivity(), true, customer.getId(), customer.getName());
                        } else if (action.code == 11) {
                            CallHelper.numberOperation(getActivity(), false, customer.getId(), customer.getName());
                        } else if (action.code == 0) {
                            CustomerEditHelper.customerRedirectToEdit(getActivity(), customer);
                        } else if (action.code == 1) {
                            customerDelete(customer);
                        } else if (action.code == 2) {
                            convertToContact(customer);
                        }
                    }
                }).show();
        customer.isPerson();
        return true;
    }

    /**
     * Converts on a background task. No success handler is given, so this list is not changed or
     * reloaded afterward.
     */
    private void convertToContact(final CustomerSimpleInfo item) {
        new CommonTask<Void, Void>(getActivity()) {
            @Override
            protected Void doTask(Void... data) throws Exception {
                AddContactsHelper.convertCustomerToContact(getActivity(), item);
                return null;
            }
        }.execute();
    }

    private void customerDelete(final CustomerSimpleInfo customer) {
        new CommonTask<Void, Void>(getActivity(), false) {

            @Override
            protected Void doTask(Void... data) throws Exception {
                CustomerEditHelper.customerDelete(customer);
                return null;
            }

            // Runs only after the background delete succeeds. The row is removed locally rather
            // than reloading everything.
            @Override
            protected void onTaskSuccess(Void result) {
                mAdapter.remove(customer);
                // A full reload happens only when the deletion leaves the adapter empty.
                if (mAdapter.getCount() <= 0) {
                    reload();
                }
                // Tells the calendar's agenda to refresh after the customer is removed.
                CalendarHomeFragment.sendRefreshAgendaBroadcast(getActivity());
            }

        }.execute();
    }

    @Override
    protected void makeAdapterInstance() {
        // Starts with a null item list and the current header-view count, so header views must
        // already be counted when this runs.
        mAdapter = new CustomerListAdapter(getActivity(), null, getHeaderViewsCount());
    }

    @Override
    protected View getListHeaderView() {
        // Creates the helper lazily here. getSearchContent returns null until this header has been
        // built.
        mSearchHeaderHelper = new SearchHeaderHelper(this);
        return mSearchHeaderHelper.getSearchHeader(getActivity());
    }

    @Override
    public String getSearchContent() {
        return mSearchHeaderHelper != null ? mSearchHeaderHelper.getSearchContent() : null;
    }

    @Override
    public String getSearchHint() {
        return getString(R.string.search_customer);
    }

    @Override
    public void onSearch(String searchContent) {
       // Ignores searchContent and always opens the search screen instead.
       CustomerSearchActivity.redrectTo(getActivity());
    }

    @Override
    protected int getViewLayoutRes() {
        return R.layout.customer_indexable_list;
    }

    @Override
    public boolean isSearchable() {
        // isSearchable false together with showSearchHeader true shows the header while leaving
        // search to CustomerSearchActivity.
        return false;
    }

    @Override
    public boolean showSearchHeader() {
        return true;
    }
}
