/*
 * Contract for an adapter whose rows can be selected: attach it to an adapter view, forward
 * clicks, and check, query or list selected items by long id.
 */
package com.welsara.base.ui.adapter;

import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.Set;

public interface MultiChoiceAdapterImpl {

    public void setAdapterView(AdapterView<? super BaseAdapter> adapterView);

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener);

    public boolean isItemCheckable(int position);

    public void setItemChecked(long itemId, boolean checked);

    public boolean isChecked(long itemId);

    public Set<Long> getCheckedItems();

    public int getCheckedItemCount();
}
