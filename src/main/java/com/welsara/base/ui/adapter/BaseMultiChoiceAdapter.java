/*
 * Adapter base that adds multi-item selection by handing every selection call to a helper it
 * creates for itself. The helper keeps the set of checked ids, takes over item clicks on the
 * attached view, and restyles each row built by the subclass so its checked look matches the set.
 */
package com.welsara.base.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.welsara.base.ui.AbsBaseAdapter;

import java.util.List;
import java.util.Set;

public abstract class BaseMultiChoiceAdapter<T> extends AbsBaseAdapter<T, AbsBaseAdapter.ViewHolder> implements MultiChoiceAdapterImpl {

    private BaseMultiChoiceAdapterHelper helper = new BaseMultiChoiceAdapterHelper(this);

    public BaseMultiChoiceAdapter(Context context, List<T> data) {
        super(context, data);
    }

    /**
     * Passes null as the data list to the parent and reloads any checked ids saved in the bundle.
     */
    public BaseMultiChoiceAdapter(Context context, Bundle savedInstanceState) {
        super(context, null);
        helper.restoreSelectionFromSavedInstanceState(savedInstanceState);
    }

    @Override
    public void setAdapterView(AdapterView<? super BaseAdapter> adapterView) {
        helper.setAdapterView(adapterView);
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        helper.setOnItemClickListener(listener);
    }

    @Override
    public void save(Bundle outState) {
        helper.save(outState);
    }

    @Override
    public void setItemChecked(long itemId, boolean checked) {
        helper.setItemChecked(itemId, checked);
    }

    @Override
    public Set<Long> getCheckedItems() {
        return helper.getCheckedItems();
    }

    @Override
    public int getCheckedItemCount() {
        return helper.getCheckedItemCount();
    }

    @Override
    public boolean isChecked(long itemId) {
        return helper.isChecked(itemId);
    }

    /**
     * Every row can be toggled by default; override to keep chosen rows out of click and
     * long-click selection.
     */
    @Override
    public boolean isItemCheckable(int position) {
        return true;
    }

    @Override
    public Context getContext() {
        return helper.getContext();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The subclass builds the row first; the helper then sets its checked look from the
        // selection set.
        View view = super.getView(position, convertView, parent);
        return helper.getView(position, view);
    }

    @Override
    public void selectAll() {
        // Positions are used directly as ids, matching the helper's identity position-to-handle
        // mapping, so for 3 rows ids 0, 1 and 2 are set. One refresh follows the loop instead of
        // one per item.
        for (int i=0; i<getCount(); i++) {
            setItemChecked(i, true);
        }
        notifyDataSetChanged();
    }

    @Override
    public void deselectAll() {
        for (int i=0; i<getCount(); i++) {
            setItemChecked(i, false);
        }
        notifyDataSetChanged();
    }

}
