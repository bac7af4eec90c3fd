/*
 * Shared base for customer category lists. It adjusts the list view's layout after the base
 * fragment builds its views, and it switches a block background each time loading finishes.
 * Subclasses supply only the loader, the adapter and the empty view.
 */
package com.welsara.modules.customer.ui.category;

import android.support.v4.content.Loader;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welsara.base.loader.TaskLoader;
import com.welsara.base.util.ScreenUtil;
import com.welsara.common.ui.BaseListFragment;
import com.cyrofen.baoyi.R;

import java.util.List;

public abstract class BaseCategroyFragment<T> extends BaseListFragment<T> {

    @Override
    protected void setupCacheViews() {
        super.setupCacheViews();

        // The cast means the list's parent in the base layout must be a RelativeLayout, or this
        // throws ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.setMargins(0, ScreenUtil.dip2px(getActivity(), 25.0F), 0, 0);
        mListView.requestFocus();
    }

    @Override
    public void onLoadFinished(Loader<TaskLoader.LoaderResult<List<T>>> loader, TaskLoader.LoaderResult<List<T>> result) {
        // Base handling runs first. Then a null or empty result clears the background, while a
        // list of, for example, 3 customers gets the block drawable.
        super.onLoadFinished(loader, result);

        // Block background only when there is something to show
        mListView.setBackgroundDrawable(result.getData() != null && !result.getData().isEmpty() ?
                getResources().getDrawable(R.drawable.ic_comm_block_bg) : null);
    }
}
