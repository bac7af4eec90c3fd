/*
 * Builds the action menu for one customer on a detail screen, using the customer passed to
 * setCustomer. The entries are rebuilt each time the menu is shown. Team customers get transfer,
 * share, edit and delete; other customers get share, edit, save to phone and delete. A tap first
 * checks whether the customer is a customer-service account; if so, it shows a toast and does
 * nothing else. Otherwise the tap goes to the share or transfer helpers, the person or company
 * editor, a phone-contact export, or a confirmed delete that notifies listeners and closes the
 * host. onItemClick reads the customer without a null check, so setCustomer must be called first.
 */
package com.welsara.modules.customer.ui.menu;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.welsara.base.ui.common.ViewFactory;
import com.welsara.common.MyEvent;
import com.welsara.common.ui.menu.PopupMenu;
import com.welsara.common.util.CommonTask;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.calendar.ui.CalendarHomeFragment;
import com.welsara.modules.customer.CustomerAddActivity;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.service.CustomerEditHelper;
import com.welsara.modules.customer.ui.CustomerSendHelper;
import com.welsara.modules.customer.ui.company.CompanyEditActivity;
import com.welsara.modules.customer.ui.phone.AddContactsHelper;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.cyrofen.baoyi.R;

import java.util.Arrays;

public class CustomerDetailPopup extends PopupMenu {

    private CustomerSimpleInfo mCustomer;

    public CustomerDetailPopup(Context context) {
        super(context);
    }

    @Override
    protected String[] getPopupItems() {
        // With no customer set, the personal list is returned.
        return getCustomer() != null && getCustomer().isTeaming()
                ? getTeamCoopCustomerMenuItem() : getPersonalCustomerMenuItem();
    }

    private String[] getPersonalCustomerMenuItem() {
        return concatPopupItemStringResId(R.string.customer_share,
                R.string.customer_edit, R.string.customer_save_to_phone,R.string.customer_delete);
    }

    private String[] getTeamCoopCustomerMenuItem() {
        return concatPopupItemStringResId(R.string.customer_transfer, R.string.customer_share,
                R.string.customer_edit, R.string.customer_delete);
    }

    @Override
    public void showAtLocation(View parent) {
            // Recomputing here means a customer set or changed after the popup was built still
            // gets the matching set of entries.
            replaceMenuList(Arrays.asList(getPopupItems()));
        super.showAtLocation(parent);
    }

    @Override
    protected void onItemClick(String item) {
        // This guard comes before any dispatch, so a customer-service customer blocks every entry,
        // including delete and save to phone.
        if(!isCustomerService()){
            if (item.equals(getString(R.string.customer_transfer))) {
                CustomerSendHelper.redirectCustomerTransfer(mContext, getCustomer().getId());
            } else if (item.equals(getString(R.string.customer_share))) {
                customerShare();
            } else if (item.equals(getString(R.string.customer_edit))) {
                customerEdit();
            } else if (item.equals(getString(R.string.customer_delete))) {
                customerDelete();
            }else if(item.equals(getString(R.string.customer_save_to_phone))){
                // Writes the customer into the phone's contacts through AddContactsHelper inside a
                // CommonTask. The success callback is empty, so no confirmation is shown.
                new CommonTask<Void, Void>(mContext) {
                    @Override
                    protected Void doTask(Void... params) throws Exception {
                        AddContactsHelper.convertCustomerToContact(mContext, mCustomer);
                        return super.doTask(params);
                    }

                    @Override
                    protected void onTaskSuccess(Void result) {
                    }
                }.execute();
            }
        }
    }

    private void customerShare() {
        CustomerSendHelper.redirectCustomerShare(mContext, getCustomer(), 0);
    }

    private void customerDelete() {
        // Deletion only starts from the dialog's confirm callback. The dialog title and message
        // come from the delete_the_contact strings.
        ViewFactory.getAlertDialog(getContext(), View.NO_ID, getContext().getString(R.string.delete_the_contact_title), getContext().getString(R.string.delete_the_contact_content),
            (dialog, which) -> {
                new CommonTask<Void, Void>(getContext()) {
                    @Override
                    protected Void doTask(Void... params) throws Exception {
                        // Passes the whole customer object, not an id, to the delete helper.
                        CustomerEditHelper.customerDelete(getCustomer());
                        return null;
                    }

                    @Override
                    protected void onTaskSuccess(Void result) {
                        // After deletion, ET_CUSTOMER_DELETE subscribers and the agenda are told to
                        // refresh, then the host is finished. getContext() must be an Activity.
                        EventBus.getDefault().post(new MyEvent<>(MyEvent.ET_CUSTOMER_DELETE));
                        CalendarHomeFragment.sendRefreshAgendaBroadcast(getContext());
                        ((Activity) getContext()).finish();
                    }
                }.execute();
            }, null).show();
    }

    private void customerEdit() {
        // Both editors are opened with the customer's table id, not getId(), which the transfer
        // entry uses instead.
        if (getCustomer().isPerson()) {
            CustomerAddActivity.start(mContext, getCustomer().getTableId());
        } else {
            CompanyEditActivity.redirectToEdit(getContext(), getCustomer().getTableId());
        }
    }

    /**
     * 是否是客服用户，客服用户不能对客户做出操作
     */
    private boolean isCustomerService() {
        // Shows the refusal toast as a side effect, so callers only need to check the result.
        if (getCustomer().isCustomerService()) {
            TextUtil.makeShortToast(getContext(), R.string.customer_service_limit);
            return true;
        }

        return false;
    }

    public CustomerSimpleInfo getCustomer() {
        return mCustomer;
    }

    /**
     * Set this before the menu is shown or tapped; the entry set and every action depend on it.
     */
    public void setCustomer(CustomerSimpleInfo customer) {
        mCustomer = customer;
    }

}
