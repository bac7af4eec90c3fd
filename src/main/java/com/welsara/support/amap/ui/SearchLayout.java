/*
 * Compound search bar with a text field, a clear icon and a cancel button. The constructors
 * inflate search_layout into the view and inject its children. onFinishInflate then adds a watcher
 * that toggles the clear icon and reports the trimmed text to the SearchableListener whenever it
 * actually changes. The clear icon empties the field, which triggers the watcher. Cancel finishes
 * the hosting activity with a fade-out.
 */
package com.welsara.support.amap.ui;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

public class SearchLayout extends LinearLayout {

    @ViewInject(R.id.search_edit)
    private EditText mSearch;
    @ViewInject(R.id.search_empty)
    private ImageView mEmpty;
    private SearchableListener mSearhListener;
    /**
     * Last trimmed text sent to the listener; it starts null, so the first change is always
     * dispatched, even an empty one.
     */
    private String mSearchContent;

    public SearchLayout(Context context) {
        this(context, null);
    }

    public SearchLayout(Context context, AttributeSet attrs) {
        // Every constructor funnels into the three-argument form, so init runs once in each case.
        this(context, attrs, -1);
    }

    public SearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Runs in the constructor, so mSearch and mEmpty are injected before onFinishInflate uses
        // them.
        ViewUtils.inject(this, View.inflate(getContext(), R.layout.search_layout, this));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Android calls onFinishInflate after the view is inflated from XML, which is where the
        // watcher gets attached.
        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon reacts to raw length, so a field holding only spaces still shows
                // it.
                mEmpty.setVisibility(s.toString().length() > 0 ? View.VISIBLE : View.GONE);
                if (mSearhListener != null) {
                    // Only changes to the trimmed text reach the listener. For example, typing
                    // "cafe" and then "cafe " sends one search, not two. Without a listener,
                    // mSearchContent is not updated either.
                    if (!s.toString().trim().equals(mSearchContent)) {
                        mSearchContent = s.toString().trim();
                        mSearhListener.doSearch(mSearchContent);
                    }
                }
            }
        });
    }

    @OnClick(R.id.search_empty)
    private void searchEmpty(View v) {
        // Clearing goes through the watcher, so the listener receives an empty key and the
        // activity clears its results.
        mSearch.setText(null);
    }

    /**
     * The view's context must be an Activity, because the cast is needed to finish it.
     */
    @OnClick(R.id.search_cancel)
    private void searchCancel(View v) {
        ((Activity) getContext()).finish();
        ((Activity) getContext()).overridePendingTransition(-1, R.anim.fade_out_duration_200);
    }

    public void setSearchHint(String hint) {
        mSearch.setHint(hint);
    }

    public void setSearhListener(SearchableListener searhListener) {
        this.mSearhListener = searhListener;
    }

    public interface SearchableListener {
        public void doSearch(String key);
    }
}
