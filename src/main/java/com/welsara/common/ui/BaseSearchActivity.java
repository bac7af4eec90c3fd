/*
 * Search screen that hosts a subclass's search fragment in R.id.empty_fragment. Each text change
 * in the search box goes to the fragment's onSearch. A clear button is visible only while there is
 * text, and cancel or back closes the screen with a fade-out.
 */
package com.welsara.common.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.welsara.base.ui.BaseSherlockFragmentActivity;
import com.cyrofen.baoyi.R;

public abstract class BaseSearchActivity<T> extends BaseSherlockFragmentActivity {

    private EditText mSearch;
    private ImageView mEmpty;
    private BaseSearchFragment<T> mSearhFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_search);
        // The text watcher uses mSearhFragment, which is assigned just below. Setting the hint
        // does not change the text, so the watcher does not fire first.
        setupViews();

        mSearhFragment = getSearchFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.empty_fragment, mSearhFragment)
                .commit();
    }

    private void setupViews() {
        mSearch = (EditText) findViewById(R.id.search_edit);
        mEmpty = (ImageView) findViewById(R.id.search_empty);
        mSearch.setHint(getSearchHint());
        mSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows for any non-empty text, including spaces only.
                mEmpty.setVisibility(s.toString().length() > 0 ? View.VISIBLE : View.GONE);
                mSearhFragment.onSearch(s.toString());
            }
        });
        mEmpty.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged with an empty string. That hides the
                // icon and passes "" to onSearch.
                mSearch.setText(null);
            }
        });
        // 取消搜索
        findViewById(R.id.search_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
                // Called right after finish so that closing uses the fade-out exit animation.
                overridePendingTransition(-1, R.anim.fade_out_duration_200);
            }
        });
    }

    protected abstract BaseSearchFragment<T> getSearchFragment();

    protected abstract String getSearchHint();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // 以淡出动画关闭
        overridePendingTransition(-1, R.anim.fade_out_duration_200);
    }
}
