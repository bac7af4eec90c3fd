/*
 * Extends the base list with a clickable association row whose hint text and click action come
 * from subclasses. The row is visible only after a successful load that returned at least one
 * item.
 */
package com.welsara.common.ui;

import android.support.v4.content.Loader;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.base.loader.TaskLoader;
import com.cyrofen.baoyi.R;

import java.util.List;

public abstract class BaseAssocListFragment<T> extends BaseListFragment<T> {

    protected LinearLayout mAssocLayout;
    protected TextView mAssocHint;

    @Override
    protected int getViewLayoutRes() {
        return R.layout.fragment_assoc_list;
    }

    @Override
    protected void setupCacheViews() {
        super.setupCacheViews();
        // This runs inside the base class's one-time view setup. getAssocHintText is therefore
        // read once, and a later hint change needs another setText.
        mAssocLayout = (LinearLayout) mCacheView.findViewById(R.id.assoc_layout);
        mAssocHint = (TextView) mCacheView.findViewById(R.id.assoc_hint);
        mAssocHint.setText(getAssocHintText());
        mAssocLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAssocClick();
            }
        });
    }

    @Override
    public void onLoadFinished(Loader<TaskLoader.LoaderResult<List<T>>> loader, TaskLoader.LoaderResult<List<T>> result) {
        super.onLoadFinished(loader, result);
        // A failed, null or empty result sets the row to GONE. For example, a success with zero
        // items hides it.
        mAssocLayout.setVisibility(result.isSuccess() && result.getData() != null && !result.getData().isEmpty() ? View.VISIBLE : View.GONE);
    }

    protected abstract String getAssocHintText();

    protected abstract void onAssocClick();

}
