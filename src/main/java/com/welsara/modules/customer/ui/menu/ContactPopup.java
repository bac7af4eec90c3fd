/*
 * Builds the customer-list actions menu and sends each tapped entry to its screen. A tapped label
 * is matched against the same string resources that fill the menu, so both sides must use the same
 * ids. The share, delete, add-to-group and convert-to-contact entries all open
 * BatchRemoveActivity. Merge opens the duplicate list, and batch add opens CustomerAddActivity.
 */
package com.welsara.modules.customer.ui.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welsara.common.ui.batchremove.BatchRemoveActivity;
import com.welsara.common.ui.menu.PopupMenu;
import com.welsara.modules.customer.CustomerAddActivity;
import com.welsara.modules.customer.ui.company.CompanyEditActivity;
import com.welsara.modules.customer.ui.duplicate.RemoveDuplicateListActivity;
import com.welsara.modules.customer.ui.edit.CustomerCreateActivity;
import com.cyrofen.baoyi.R;

public class ContactPopup extends PopupMenu {

	public ContactPopup(Context context) {
		super(context);
	}

	@Override
	public void showAtLocation(View parent) {
		super.showAtLocation(parent);
	}

	@Override
	protected String[] getPopupItems() {
		// The order of the ids here is the order the entries appear in the menu.
		return concatPopupItemStringResId(R.string.batch_add_customer, R.string.batch_share_customer, R.string.batch_delete_customer,
                R.string.customer_add_to_group,
                R.string.customer_converted_to_contact,
                R.string.merge_customer
        );

			}

			@Override
	protected void onItemClick(String item) {
		if (item.equals(getString(R.string.batch_delete_customer))) {
			// The tapped label itself is passed on, so one activity handles all four bulk actions
			// and receives the label text as its argument.
			BatchRemoveActivity.redirectToCustomer(getContext(), item);
			} else if (item.equals(getString(R.string.customer_converted_to_contact))) {
			BatchRemoveActivity.redirectToCustomer(getContext(), item);
		} else if (item.equals(getString(R.string.customer_add_to_group))) {
			BatchRemoveActivity.redirectToCustomer(getContext(), item);
		} else if (item.equals(getString(R.string.batch_share_customer))) {
			BatchRemoveActivity.redirectToCustomer(getContext(), item);
		} else if(item.equals(getString(R.string.merge_customer))){
			RemoveDuplicateListActivity.redirectTo(getContext());
		} else if (item.equals(getString(R.string.batch_add_customer))) {
			CustomerAddActivity.start(getContext());
		}
	}

	/**
	 * Opens the person create screen when isPerson is true, otherwise the company editor, in
	 * "create" mode. The cast requires the context to be an Activity.
	 */
	private void addContact(boolean isPerson) {
		Intent intent = new Intent(getContext(), isPerson ? CustomerCreateActivity.class : CompanyEditActivity.class);
		intent.putExtra("actionCreateOrEdit","create");
		getContext().startActivity(intent);
		((Activity)getContext()).overridePendingTransition(R.anim.bottom_in, R.anim.fade_out_duration_200);
	}

}
