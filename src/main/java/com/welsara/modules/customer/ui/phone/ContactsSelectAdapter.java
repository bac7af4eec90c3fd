/*
 * Adapter for the invite screen's contact list. Each row shows an alphabet section header, the
 * name, the number and a selected or unselected icon. Rows are drawn from the inherited selection,
 * and clicks toggle an item in it and redraw. selectAllItem alternates between selecting and
 * clearing everything.
 */
package com.welsara.modules.customer.ui.phone;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.common.ui.adapter.AlphaSectionAdapter;
import com.welsara.modules.customer.data.model.ContactEntity;
import com.cyrofen.baoyi.R;

import java.util.List;

public class ContactsSelectAdapter extends AlphaSectionAdapter<ContactEntity> {

	/**
	 * Records whether the last selectAllItem call selected all; it changes only there.
	 */
	private boolean isSelectAll;

	public ContactsSelectAdapter(Context context, List<ContactEntity> dataList, int headersNum) {
		super(context, dataList, headersNum);
	}

	@Override
	protected View getConvertView(int position) {
		return View.inflate(getContext(), R.layout.contacts_select_list_item,null);
	}
	
	@Override
  protected void convert(AbsBaseAdapter.ViewHolder holder, ContactEntity currentItem, int currentPos) {

		TextView alpha = (TextView) holder.getView(R.id.alpha);
		alpha.setText(currentItem.getAlpha());
		// The first row compares against "", so it shows its header; e.g. letters A, A, B show,
		// hide, show.
		String lastItemAlpha = currentPos -1 >= 0 ? mDataList.get(currentPos -1).getAlpha() : "";
		holder.getView(R.id.alpha_layout).setVisibility(lastItemAlpha.equals(currentItem.getAlpha()) ? View.GONE : View.VISIBLE);
		TextView name = (TextView) holder.getView(R.id.contact_name);
		name.setText(currentItem.getName());
		TextView phone = (TextView) holder.getView(R.id.contact_phone);
		phone.setText(currentItem.buildConcatNumber());
		CheckedTextView checkbox = (CheckedTextView) holder.getView(android.R.id.checkbox);
		checkbox.setEnabled(true);
		if(isSelected(currentItem)){
			checkbox.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.ic_multi_choice_selected));
		} else {
			checkbox.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.ic_multi_choice_unselected));
		}
	}
	
	@Override
  public boolean onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The item is taken from the list's own adapter, so the position already accounts for
		// header rows.
		ContactEntity entity = (ContactEntity) adapterView.getAdapter().getItem(position);
		if(!isSelected(entity)){
			select(entity);
		} else {
			deselect(entity);
		}
		// Redraws so the row's icon matches the new selection state.
		notifyDataSetChanged();
		return false;
	}
	
	public void selectAllItem() {
		// Because single-row taps leave the flag alone, a tap after manual deselection may still
		// clear everything.
		if (isSelectAll) {
			super.deselectAll();
			isSelectAll = false;
		} else {
			super.selectAll();
			isSelectAll = true;
		}
	}

}
