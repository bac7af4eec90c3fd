/*
 * Declares a holder for an adapter view and a callback contract that binds one data item into a
 * view holder at a position.
 */
package com.welsara.base.ui.adapter;

import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.welsara.base.ui.AbsBaseAdapter;

public class AdapterHelper {

    protected AdapterView<? super BaseAdapter> adapterView;

    public interface AdapterHelperImpl<T> {

        public void getConvertView();

        public void convert(AbsBaseAdapter.ViewHolder holder, T item, int position);

    }

}
