/*
 * Offers two entries, add a person and add a company, and opens the matching create screen.
 * Calling forResult() before a tap switches the launch to startActivityForResult with request code
 * 1001, so the host activity can receive the outcome.
 */
package com.welsara.modules.customer.ui.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welsara.common.ui.menu.PopupMenu;
import com.welsara.modules.customer.ui.company.CompanyEditActivity;
import com.welsara.modules.customer.ui.edit.CustomerCreateActivity;
import com.cyrofen.baoyi.R;

public class CustomerAddPopup extends PopupMenu {

	/**
	 * Starts false; forResult() sets it and nothing resets it.
	 */
	private boolean mForResult;

	public CustomerAddPopup(Context context) {
		super(context);
	}

	public CustomerAddPopup forResult() {
		mForResult = true;
		return this;
	}

	@Override
	protected String[] getPopupItems() {
		return concatPopupItemStringResId(R.string.add_a_contact, R.string.add_company);
	}

	@Override
	protected void onItemClick(String item) {
		// Any label other than add_a_contact leads to the company editor.
		addContact(item.equals(getString(R.string.add_a_contact)));
	}

	private void addContact(boolean isPerson) {
		Intent intent = new Intent(mContext, isPerson ? CustomerCreateActivity.class : CompanyEditActivity.class);
		intent.putExtra("actionCreateOrEdit","create");
		// Both branches cast mContext to Activity, so the popup must be built with an Activity.
		// Only the plain launch plays the bottom-in transition.
		if (mForResult) {
			intent.putExtra("boolean", true);
			((Activity)mContext).startActivityForResult(intent, 1001);
		} else {
			mContext.startActivity(intent);
			((Activity)mContext).overridePendingTransition(R.anim.bottom_in, R.anim.fade_out_duration_200);
		}

	}

}
