/*
 * Edits the "customer and you" section of a customer record. A TaskLoader reads
 * NewCustomerAndYouInfo for the customer table id, resetViews shows it in a
 * NewCustomerAndYouInfoView, and tag-selection results under
 * RequestCodes.NEW_CUSTOMER_AND_YOUT_TAGS are forwarded to that view. update saves the view's
 * model through CustomerEditHelper. The view comes from getContentView, so that call must precede
 * the callbacks that use it.
 */
package com.welsara.modules.customer.ui.edit.sections;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;

import com.welsara.base.loader.TaskLoader;
import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.model.section.NewCustomerAndYouInfo;
import com.welsara.modules.customer.service.CustomerEditHelper;
import com.cyrofen.baoyi.R;

import java.util.List;

public class NewCustomerAndYouEditActivity extends BaseSectionEditActivity<NewCustomerAndYouInfo> {

	private NewCustomerAndYouInfoView newCustomerAndYouInfoView;

	@Override
	protected void update(Customer customer) {
		// Unlike the family-info screen, no Context is passed; the helper receives only the model
		// and the customer.
		CustomerEditHelper.insertOrUpdateNewCustomerAndYouInfo(newCustomerAndYouInfoView.getNewCustomerAndYouInfo(),
				customer);
	}

	@Override
	protected View getContentView() {
		// Created once and reused, so later callbacks act on the same view.
		if (newCustomerAndYouInfoView == null) {
			newCustomerAndYouInfoView = new NewCustomerAndYouInfoView(this);
		}
		return newCustomerAndYouInfoView;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Non-OK results are dropped before data is read.
		if (resultCode != RESULT_OK){
			return;
		}

		switch (requestCode) {
			case RequestCodes.NEW_CUSTOMER_AND_YOUT_TAGS:
				// A missing "type" extra becomes 0. The selection comes back as a raw List under
				// the "Serializable" extra, rather than as the single Tag the family screen
				// receives.
				int type = data.getIntExtra("type", 0);
				List result = (List) data.getSerializableExtra("Serializable");
				newCustomerAndYouInfoView.onActivityResult(type, result);
				break;
		}
	}

	@Override
	public Loader<TaskLoader.LoaderResult<NewCustomerAndYouInfo>> onCreateLoader(int id, Bundle args) {
		// id and args are unused; only the customer table id selects the data.
		return new NewCustomerAndYouInfoLoader(this, getCustomerTableId());
	}

	@Override
	protected void resetViews(NewCustomerAndYouInfo model) {
		newCustomerAndYouInfoView.resetViewByInfo(model);
	}

	private static class NewCustomerAndYouInfoLoader extends TaskLoader<NewCustomerAndYouInfo> {

		private int mCustomerTableId;

		public NewCustomerAndYouInfoLoader(Context context, int customerTableId) {
			super(context);
			this.mCustomerTableId = customerTableId;
		}

		@Override
		protected boolean needForceLoad() {
			return false;
		}

		@Override
		protected NewCustomerAndYouInfo doLoading() {
			// Reads the section data for the table id captured at construction.
			return CustomerEditHelper.getNewCustomerAndYouInfo(getContext(), mCustomerTableId);
		}
	}

	@Override
	protected int getHeaderTitle() {
		// String resource used as the header title of this section screen.
		return R.string.customer_and_you;
	}

}
