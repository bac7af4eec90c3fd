/*
 * Builds and wires a search header from an ISearchHeaderConfig. A searchable config gets an
 * editable header whose trimmed text is passed to onSearch only when it changes. Otherwise a
 * centered, non-focusable header is used and clicking it calls onSearch(null). getSearchHeader
 * returns null when the config hides the header.
 */
package com.welsara.common.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.cyrofen.baoyi.R;

public class SearchHeaderHelper {
    private ISearchHeaderConfig mISearchable;
    private String mSearchContent;

    /**
     * Null is rejected here, so the other methods can call the config without checks.
     */
    public SearchHeaderHelper(ISearchHeaderConfig iSearchable) {
        mISearchable = iSearchable;
        if (iSearchable == null) {
            throw new NullPointerException("searchable can not be null");
        }
    }

    public View getSearchHeader(Context context) {
        if (!mISearchable.showSearchHeader()) {
            return null;
        }

        View searchHeader = View.inflate(context, mISearchable.isSearchable() ? R.layout.view_search_layout : R.layout.search_layout_center, null);
        bindSearchAction(context, searchHeader);
        return searchHeader;
    }

    /**
     * The header must contain a view with id search_edit. Focusability and the kind of listener
     * both follow isSearchable.
     */
    public void bindSearchAction(Context context, View searchHeader) {
        TextView searchEdit = (TextView) searchHeader.findViewById(R.id.search_edit);
        searchEdit.setHint(mISearchable.getSearchHint());
        searchEdit.setFocusable(mISearchable.isSearchable());

        if (mISearchable.isSearchable()) {
            searchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    search(s);
                }
            });
        } else {
            searchHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mISearchable.onSearch(null);
                }
            });
        }
    }

    /**
     * mSearchContent starts null, so the first change fires even for empty text. After that, ab
     * followed by ab with a trailing space trims to the same value and is skipped.
     */
    private void search(Editable s) {
        if (!s.toString().trim().equals(mSearchContent)) {
            mSearchContent = s.toString().trim();

            if (mISearchable != null) {
                mISearchable.onSearch(mSearchContent);
            }
        }
    }

    public String getSearchContent() {
        return mSearchContent;
    }

    public interface ISearchHeaderConfig extends ISearchable {
        boolean isSearchable();

        boolean showSearchHeader();
    }
}
