/*
 * Shows grouped data in a sliding expandable list, loads it through a task loader and reloads it
 * on sync or broadcast events. init builds the views, then wraps the list in an empty-state layout
 * that first shows loading, then registers a receiver. Each load result goes to onLoadFinished,
 * which picks the error, empty or filled state. The filled state hands groups to the adapter and
 * auto-expands the first group once. That one-time flag is kept in the saved-instance Bundle.
 */
package com.welsara.common.ui.expandable;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.welsara.base.datasync.batch.action.BatchSyncActionImpl;
import com.welsara.base.helper.UnregisterHelper;
import com.welsara.base.loader.TaskLoader;
import com.welsara.base.loader.TaskLoaderCallbacks;
import com.welsara.base.sync.Sync;
import com.welsara.base.sync.SyncStatusReceiver;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.widget.SlideExpandableListView;
import com.welsara.common.ui.SearchHeaderHelper;
import com.welsara.common.ui.SimpleEmptyFragment;
import com.welsara.common.ui.batchremove.BaseExpandGroup;
import com.welsara.common.ui.empty.EmptyLayout;
import com.cyrofen.baoyi.R;

import java.util.List;

public abstract class BaseExpandListFragment<T extends BaseExpandGroup<E>, E> extends SimpleEmptyFragment
        implements TaskLoaderCallbacks<List<T>>, ExpandableListView.OnChildClickListener,
        AdapterView.OnItemLongClickListener, SearchHeaderHelper.ISearchHeaderConfig {

    /**
     * Bundle key for mNeedToExpand, so a recreated fragment does not expand the first group again
     * after it has already done so.
     */
    private static final String NEED_TO_EXPAND_KEY = "needToExpand";

    protected BaseExpandableAdapterHelper<T, AbsBaseAdapter.ViewHolder, E> mAdapter;

    protected SearchHeaderHelper mSearchHeaderHelper;
    protected EmptyLayout mEmptyLayout;
    protected SlideExpandableListView mExpandableListView;
    protected FrameLayout mIndicatorGroup;

    /**
     * Starts true, is cleared after the first filled load, and is restored from the Bundle in
     * init.
     */
    private boolean mNeedToExpand = true;

    @Override
    protected void init(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mNeedToExpand = savedInstanceState.getBoolean(NEED_TO_EXPAND_KEY, true);
        }

        // Must run before initEmptyLayout, because EmptyLayout is built around
        // mExpandableListView, which is only assigned inside setupCacheViews.
        setupCacheViews();

        initEmptyLayout();
        registerBroadcast();
    }

    /**
     * The empty view is enabled only when getEmptyView returns non-null; the base returns null, so
     * by default only the loading and error states appear.
     */
    private void initEmptyLayout() {
        mEmptyLayout = new EmptyLayout(getActivity(), mExpandableListView);
        ViewGroup emptyView = getEmptyView();
        mEmptyLayout.setEmptyView(emptyView);
        mEmptyLayout.setShowEmptyView(emptyView != null);
        mEmptyLayout.showLoading();
    }

    /**
     * The filter holds the sync-status actions plus any that subclasses add in
     * addIntentFilterAction. Broadcasts with a non-empty action are routed to onReceiveBroadcast.
     * A sync stop for the given action class triggers reload, so either event reloads the list.
     */
    private void registerBroadcast() {
        final IntentFilter filter = SyncStatusReceiver.getFilter();
        addIntentFilterAction(filter);
        UnregisterHelper.register(getActivity(), this,
                new SyncStatusReceiver(BatchSyncActionImpl.class) {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        super.onReceive(context, intent);
                        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                            BaseExpandListFragment.this.onReceiveBroadcast(context, intent);
                        }
                    }

                    @Override
                    protected void onSyncStop(Context context, String syncId,
                                              Sync.StartMode startMode) {
                        BaseExpandListFragment.this.reload();
                    }
                }, filter);
    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
        reload();
    }

    /**
     * Left empty so subclasses can add extra actions to the shared filter before the receiver is
     * registered.
     */
    @Override
    protected void addIntentFilterAction(IntentFilter filter) {
    }

    /**
     * @return layout resource of the cache view
     */
    @Override
    protected int getCacheViewRes() {
        return R.layout.fragment_expandable_list;
    }

    /**
     * @return empty view, or null when no empty view should be shown
     */
    @Override
    protected ViewGroup getEmptyView() {
        return null;
    }

    @Override
    protected void reload() {
        getLoaderSupport().load(this);
    }

    /**
     * The header is added before setAdapter, which list views on older platform versions require.
     * setGroupIndicator(null) removes the platform's default expand arrow.
     */
    protected void setupCacheViews() {
        mSearchHeaderHelper = new SearchHeaderHelper(this);
        mExpandableListView = (SlideExpandableListView) mCacheView.findViewById(android.R.id.list);
        mIndicatorGroup = (FrameLayout) mCacheView.findViewById(R.id.expandable_list_top_group);
        View headerView = getHeaderView();
        if (headerView != null) {
            mExpandableListView.setHeaderDividersEnabled(false);
            // Passing true makes the header selectable. It shifts flat list positions by one,
            // which matters in onItemLongClick.
            mExpandableListView.addHeaderView(headerView, null, true);
        }
        mExpandableListView.setIndicatorGroup(mIndicatorGroup);
        mExpandableListView.setGroupIndicator(null);
        makeAdapterInstance();
        mExpandableListView.setAdapter(mAdapter);

        mExpandableListView.setOnChildClickListener(this);
        mExpandableListView.setOnItemLongClickListener(this);
    }

    /**
     * Must assign mAdapter; setupCacheViews and loadFinishedFillList pass it straight to
     * setAdapter.
     */
    protected abstract void makeAdapterInstance();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        reload();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onLoadFinished(Loader<TaskLoader.LoaderResult<List<T>>> loader, TaskLoader.LoaderResult<List<T>> loaderResult) {
        // Failed loads skip every other state and leave the adapter's current data in place.
        if (!loaderResult.isSuccess()) {
            loadFinishedError();
            return;
        }

        /**
         * if search return data is null, but can set search layout show, so check whether search text is empty or not
         */
        if (loaderResult.getData() == null || loaderResult.getData().isEmpty()) {
            //this space can judge search keywords whether empty, if not, we can shows search-item
            boolean result = TextUtils.isEmpty(getSearchContent());
            // Example: a search for "abc" that matches nothing has non-empty search content, so it
            // goes to loadFinishedFillList and the list with its search header stays visible. With
            // no search text it shows the empty layout instead.
            if (result) {
                loadFinishedEmpty();
            } else {
                loadFinishedFillList(loaderResult.getData());
            }
        } else {
            loadFinishedFillList(loaderResult.getData());
        }
    }

    protected void loadFinishedError() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showError();
        }
    }

    protected void loadFinishedFillList(List<T> result) {
        mExpandableListView.setVisibility(View.VISIBLE);
        if (mEmptyLayout != null) {
            mEmptyLayout.dismissEmptyLayout();
        }
        // On this branch the loaded result is not placed into the new adapter; the data arrives
        // through replaceAll on the next load callback.
        if (mAdapter == null) {
            makeAdapterInstance();
            mExpandableListView.setAdapter(mAdapter);
            //here we should loader again, because first set Adapter is after loader data, so we must reload again
            reload();
        } else {
            mAdapter.replaceAll(result);
        }
        mExpandableListView.setIndicatorGroupPosi(-1);
        // The flag is cleared before expanding, so later reloads leave the user's expand state
        // alone.
        if (mNeedToExpand) {
            mNeedToExpand = false;
            expandGroup();
        }
    }

    /**
     *
     * @param needToExpand if needToExpand is true, the first group item will be auto expanded.
     */
    protected void setNeedToExpand(boolean needToExpand) {
        this.mNeedToExpand = needToExpand;
    }

    protected void expandGroup() {
        // Expands group 0 whenever it is called.
        mExpandableListView.expandGroup(0);
    }

    protected void loadFinishedEmpty() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showEmpty();
        }
        if (mAdapter != null) {
            // clear empties only the group data; the adapter's selection lists are kept.
            mAdapter.clear();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(NEED_TO_EXPAND_KEY, mNeedToExpand);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Returning true marks every child click as handled; subclasses override it to act on the
        // click.
        return true;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false leaves long clicks unconsumed.
        return false;
    }

    protected View getHeaderView() {
        return mSearchHeaderHelper.getSearchHeader(getActivity());
    }

    protected String getSearchContent() {
        // Guarded because mSearchHeaderHelper is only created in setupCacheViews.
        return mSearchHeaderHelper == null ? null : mSearchHeaderHelper.getSearchContent();
    }

    @Override
    public boolean showSearchHeader() {
        return true;
    }

    @Override
    public boolean isSearchable() {
        return false;
    }

    @Override
    public String getSearchHint() {
        return null;
    }

    @Override
    public void onSearch(String keyword) {
        // An empty keyword does not reload, so clearing the search text leaves the last results on
        // screen.
        if (!TextUtils.isEmpty(keyword)) {
            reload();
        }
    }
}
