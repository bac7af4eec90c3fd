package com.welsara.thirdlibs.dialogplus;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * Holds a ListView filled from an adapter; header and footer become the list's header and
 * footer views, and item clicks are reported with the adapter item.
 */
public class ListHolder implements HolderAdapter, AdapterView.OnItemClickListener {

    private ListView listView;
    private OnHolderListener listener;
    private View.OnKeyListener keyListener;
    private View headerView;
    private View footerView;
    private int backgroundColor;
    private BaseAdapter adapter;

    @Override
    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void setOnItemClickListener(OnHolderListener onHolderListener) {
        this.listener = onHolderListener;
    }

    @Override
    public void setOnKeyListener(View.OnKeyListener keyListener) {
        this.keyListener = keyListener;
        if (listView != null) {
            listView.setOnKeyListener(keyListener);
        }
    }

    @Override
    public void setBackgroundColor(int backgroundColorId) {
        this.backgroundColor = backgroundColorId;
        if (listView != null) {
            listView.setBackgroundColor(backgroundColorId);
        }
    }

    @Override
    public void addHeader(View view) {
        headerView = view;
        if (listView != null) {
            listView.addHeaderView(view);
        }
    }

    @Override
    public void addFooter(View view) {
        footerView = view;
        if (listView != null) {
            listView.addFooterView(view);
        }
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        listView = new ListView(parent.getContext());
        listView.setId(android.R.id.list);
        listView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (backgroundColor != 0) {
            listView.setBackgroundColor(backgroundColor);
        }
        if (headerView != null) {
            listView.addHeaderView(headerView);
        }
        if (footerView != null) {
            listView.addFooterView(footerView);
        }
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
        if (keyListener != null) {
            listView.setOnKeyListener(keyListener);
        }
        listView.setOnItemClickListener(this);
        return listView;
    }

    @Override
    public View getInflatedView() {
        return listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener == null) {
            return;
        }
        // Positions are reported without the header row
        int headerCount = listView.getHeaderViewsCount();
        int itemPosition = position - headerCount;
        if (itemPosition < 0 || itemPosition >= parent.getAdapter().getCount() - headerCount - listView.getFooterViewsCount()) {
            return;
        }
        listener.onItemClick(parent.getItemAtPosition(position), view, itemPosition);
    }
}
