/*
 * Holds the customers linked to a record and drives how they are picked. A dialog offers selecting
 * or clearing; selecting opens CustomerSelectActivity with the current list preselected, and
 * handleOnActivityResult stores the returned list. The list can be shown as comma-joined names or
 * as text in which each name is a tappable CustomerClickableSpan. The host activity or fragment
 * must pass its onActivityResult through handleOnActivityResult, or a selection is never stored.
 */
package com.welsara.support.assoc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;

import com.welsara.common.Type;
import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.ui.selection.SelectionProcessor;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.ui.CustomerSelectActivity;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;

public class AssocHelper {

	/**
	 * Stays null until first read through getCustomers, and again after setCustomers(null) or a
	 * result without the extra; both build methods treat null as empty.
	 */
	private List<CustomerSimpleInfo> mCustomers;

	private OnAssocClearedListener mOnAssocClearedListener;

	private AssocResultListener mAssocResultListener;

	public List<CustomerSimpleInfo> getCustomers() {
		if (mCustomers == null) {
			mCustomers = new ArrayList<CustomerSimpleInfo>();
		}
		return mCustomers;
	}

	public void setCustomers(List<CustomerSimpleInfo> customers) {
		this.mCustomers = customers;
	}

	public void addCustomer(Customer customer) {
		if (customer != null && !getCustomers().contains(customer)) {
			CustomerSimpleInfo vo = new CustomerSimpleInfo();
			vo.setId(customer.getId());
			vo.setName(customer.getName());
			getCustomers().add(vo);
		}
	}

	/**
	 * 组合成为以逗号分隔的名称文本
	 * @return
	 */
	public String buildAssocResult() {
		// Reads the field directly rather than through getCustomers, so a list that was never set
		// gives "".
		return buildAssocResult(mCustomers);
	}

	/**
	 * 组合成为支持点击的文本
	 * @param context
	 * @return
	 */
	public CharSequence buildAssocToSpannableText(Context context) {
		return getSpannableStringText(context, mCustomers);
	}

	public static String buildAssocResult(List<CustomerSimpleInfo> customers) {
		// A comma goes before every name and the first character is dropped at the end, so
		// ["A","B"] gives "A,B" and an empty list gives "".
		StringBuffer sb = new StringBuffer();
		if (customers != null) {
			for (CustomerSimpleInfo vo : customers) {
				sb.append(",");
				sb.append(vo.getName());
			}
		}
		return sb.length() > 0 ? sb.substring(1) : "";
	}

	public static CharSequence getSpannableStringText(Context context, List<CustomerSimpleInfo> customers) {
		List<int[]> array = new ArrayList<int[]>();
		// Records each name's start and end offsets while joining with a full-width comma, so the
		// span pass marks only the name. For ["A","BC"] the text is "A，BC" with ranges [0,1] and
		// [2,4].
		StringBuffer sb = new StringBuffer();
		if (customers != null && customers.size() > 0) {
			for (CustomerSimpleInfo contact : customers) {
				if (sb.length() > 0) {
					sb.append("，");
				}
				int[] pair = new int[2];
				pair[0] = sb.length();
				sb.append(contact.getName());
				pair[1] = sb.length();
				array.add(pair);
			}
		}
		if (sb.length() == 0) {
			return "";
		}
		SpannableString ss = new SpannableString(sb.toString());
		if (customers != null && customers.size() > 0) {
			int index = 0;
			for (CustomerSimpleInfo contact : customers) {
				// Ranges were added in list order, so the running index pairs each customer with
				// its own range.
				int[] pair = array.get(index);
				ss.setSpan(new CustomerClickableSpan(context, contact), pair[0], pair[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				index++;
			}
		}

		return ss;
	}

	public static CharSequence getAssocCustomerSpannableText(Context context, Customer customer) {
		SpannableString ss = new SpannableString(customer.getName());
		ss.setSpan(new CustomerClickableSpan(context, customer), 0, customer.getName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	public void showAssocSelectionDialog(final Fragment fragment, String title, final Class<? extends SelectionProcessor.SelectionAction> actionClass) {
		showAssocSelectionDialog(null, fragment, title, actionClass);
	}

	public void showAssocSelectionDialog(final Activity activity, String title, final Class<? extends SelectionProcessor.SelectionAction> actionClass) {
		showAssocSelectionDialog(activity, null, title, actionClass);
	}

	private void showAssocSelectionDialog(final Activity activity, final Fragment fragment, String title, final Class<? extends SelectionProcessor.SelectionAction> actionClass) {
		// A fragment takes precedence over an activity; each public overload passes null for one
		// of the two.
		final Context context = (fragment != null) ? fragment.getActivity() : activity;
		String[] items = context.getResources().getStringArray(R.array.assoc_to);
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 opens the customer picker. Item 1 replaces the list with a new
						// empty one and notifies the cleared listener. Any other item does
						// nothing.
						if (which == 0) {
							showAssocSelectionScreen(activity, fragment, Type.CUSTOMER, actionClass);
						} else if (which == 1) {
							setCustomers(new ArrayList<CustomerSimpleInfo>());
							if (mOnAssocClearedListener != null) {
								mOnAssocClearedListener.onAssocCleared();
							}
						}

					}
				}).setCancelable(true).create();
		dialog.show();
	}

	public void showAssocSelectionScreen(Context context, Fragment fragment, int assocType, Class<? extends SelectionProcessor.SelectionAction> actionClass) {
		if (assocType == Type.CUSTOMER) { // 客户
			CustomerSelectActivity.CustomerSelectConfig config = new CustomerSelectActivity.CustomerSelectConfig();
			Bundle bundle = new Bundle();
			config.setActionClass(actionClass);
			// The current list is passed as the preselected entries, so the picker opens with the
			// existing links marked.
			config.setRequestCode(RequestCodes.CUSTOMER_CHOOSE).setTitle("关联客户").setSelectableText("关联").setSelectedText("已关联")
					.setSelectedList((ArrayList) getCustomers()).setBundle(bundle);

			if (fragment != null) {
				SelectionProcessor.redirectTo(fragment, CustomerSelectActivity.class, config);
			} else {
				SelectionProcessor.redirectTo(context, CustomerSelectActivity.class, config);
			}
		}
	}

	public boolean handleOnActivityResult(int requestCode, int resultCode, Intent data) {
		// With RESULT_OK, both CUSTOMER_CHOOSE and 1101 count as handled, but only CUSTOMER_CHOOSE
		// replaces the list from the "selectionReturn" extra; 1101 returns true and leaves it
		// unchanged. Other request codes, or a result that is not OK, return false for the caller
		// to handle.
		if (resultCode == Activity.RESULT_OK && (requestCode == RequestCodes.CUSTOMER_CHOOSE || requestCode == 1101)) {
			List<CustomerSimpleInfo> assocList = null;
			if (requestCode == RequestCodes.CUSTOMER_CHOOSE) {
				assocList = (List<CustomerSimpleInfo>) data.getSerializableExtra("selectionReturn");
				setCustomers(assocList);
			}
			return true;
		}
		return false;
	}

	public void setAssocResultListener(AssocResultListener listener) {
		mAssocResultListener = listener;
	}

	public void setOnAssocClearedListener(OnAssocClearedListener listener) {
		mOnAssocClearedListener = listener;
	}

	public interface AssocResultListener {
		void onAssocResultCallback(CharSequence customers);
	}

	public interface OnAssocClearedListener {
		void onAssocCleared();
	}
}
