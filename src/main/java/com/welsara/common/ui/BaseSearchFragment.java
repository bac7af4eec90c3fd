/*
 * List fragment that stores the trimmed query and reloads only when it differs from the previous
 * one.
 */
package com.welsara.common.ui;

public abstract class BaseSearchFragment<T> extends BaseListFragment<T> implements ISearchable {

    private String mSearchContent;

    public String getSearchContent() {
        return mSearchContent;
    }

    @Override
    public void onSearch(String content) {
        // Typing "ab " after "ab" does not reload. The first call always reloads because
        // mSearchContent starts as null.
        if (!(content.toString().trim().equals(mSearchContent))) {
            mSearchContent = content.toString().trim();
            reload();
        }
    }

    @Override
    public String getSearchHint() {
        return null;
    }
}
