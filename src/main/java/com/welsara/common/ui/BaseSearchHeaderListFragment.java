/*
 * List fragment whose header is a search box. Each edit is trimmed and triggers a reload only when
 * it differs from the stored query, which getSearchContent exposes.
 */
package com.welsara.common.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.cyrofen.baoyi.R;

public abstract class BaseSearchHeaderListFragment<T> extends BaseListFragment<T> {

    private String mSearchContent;

    @Override
    protected View getListHeaderView() {
        // The base class asks for the header only from its one-time view setup, so this box and
        // its watcher are created once.
        View header = View.inflate(getActivity(), R.layout.view_search_layout, null);
        EditText search = (EditText) header.findViewById(R.id.search_edit);
        search.setHint(getSearchHint());
        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s);
            }
        });
        return header;
    }

    private void search(Editable s) {
        // For example, "ab " after "ab" keeps the same query and skips the reload. Any first edit
        // reloads when nothing was set before.
        if (!(s.toString().trim().equals(mSearchContent))) {
            mSearchContent = s.toString().trim();
            reload();
        }
    }

    protected CharSequence getSearchHint() {
        return null;
    }

    /**
     * Changes the stored query without reloading, so a later edit equal to this value does not
     * reload.
     */
    public void setSearchContent(String searchContent) {
        this.mSearchContent = searchContent;
    }

    public String getSearchContent() {
        return mSearchContent;
    }
}
