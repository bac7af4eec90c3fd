/*
 * Base list screen that inflates its view once and reuses it across onCreateView calls. On the
 * first call it sets up the list, its optional header and footer, a subclass adapter and a loading
 * and empty layout, and registers a broadcast receiver. onActivityCreated starts a load, and
 * onLoadFinished routes the result to the error, empty or fill handling. By default, broadcasts
 * matching the sync filter, plus any actions a subclass adds, call reload. Factory methods create
 * instances by reflection and pass ids through the arguments.
 */
package com.welsara.common.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welsara.base.helper.Unregister;
import com.welsara.base.loader.TaskLoader;
import com.welsara.base.loader.TaskLoaderCallbacks;
import com.welsara.base.sync.SyncStatusReceiver;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.ui.BaseFragment;
import com.welsara.base.util.Logger;
import com.welsara.common.ui.empty.EmptyLayout;
import com.welsara.common.ui.empty.EmptyView;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.cyrofen.baoyi.R;

import java.util.List;

public abstract class BaseListFragment<T> extends BaseFragment implements TaskLoaderCallbacks<List<T>>,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    protected static final String KEY_TABLE_ID = "tableId";
    protected static final String KEY_ASSOC_TYPE = "assocType";
    protected static final String KEY_ASSOC_ID = "assocId";

    protected ListView mListView;
    protected AbsBaseAdapter<T, AbsBaseAdapter.ViewHolder> mAdapter;

    protected EmptyLayout mEmptyLayout;
    protected View mCacheView;

    /**
     * The class needs a public no-argument constructor, because the Bundle overload creates it
     * through reflection.
     */
    public static BaseListFragment<?> newInstance(Class<? extends BaseListFragment<?>> clz) {
        return newInstance(clz, null);
    }

    protected static BaseListFragment<?> newInstance(Class<? extends BaseListFragment<?>> clz, int tableId) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TABLE_ID, tableId);
        return newInstance(clz, bundle);
    }

    protected static BaseListFragment<?> newInstance(Class<? extends BaseListFragment<?>> clz, int assocId,
            int assocType) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ASSOC_ID, assocId);
        bundle.putInt(KEY_ASSOC_TYPE, assocType);
        return newInstance(clz, bundle);
    }

    /**
     * Any reflection failure, such as a missing or non-public constructor or an abstract class, is
     * rethrown as a RuntimeException. Null args become an empty Bundle.
     */
    public static BaseListFragment<?> newInstance(Class<? extends BaseListFragment<?>> clz, Bundle args) {
        try {
            BaseListFragment<?> f = clz.getConstructor().newInstance();
            if (args == null) {
                args = new Bundle();
            }
            f.setArguments(args);
            return f;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Logger.v(TAG, "bundle = " + getArguments());

        // Inflation, injection, setupCacheViews and receiver registration run only on the first
        // call. They happen once per fragment instance even when the fragment's view is recreated.
        if (mCacheView == null) {
            mCacheView = View.inflate(getActivity(), getViewLayoutRes(), null);
            ViewUtils.inject(this, mCacheView);

            setupCacheViews();

            registerBroadcast();
        }

        // The reused view may still be attached to its previous container. Detaching it first
        // avoids an error when the framework adds it to a new parent.
        ViewGroup parent = (ViewGroup) mCacheView.getParent();
        if (parent != null) {
            parent.removeView(mCacheView);
        }
        return mCacheView;
    }

    private void registerBroadcast() {
        BroadcastReceiver mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                    return;
                }

                onReceiveBroadcast(context, intent);
            }
        };
        IntentFilter filter = SyncStatusReceiver.getFilter();
        // Subclasses add their own actions to the sync filter before the receiver is registered.
        addIntentFilterAction(filter);
        // The receiver is registered on the host activity, and the deferred unregister also goes
        // through getActivity().
        getActivity().registerReceiver(mReceiver, filter);
        unregisterLater(new Unregister.UnregisterCallback() {
            @Override
            public void doUnregister() {
                getActivity().unregisterReceiver(mReceiver);
            }
        });
    }

    protected void onReceiveBroadcast(Context context, Intent intent) {
        reload();
    }

    protected void addIntentFilterAction(IntentFilter filter) {

    }

    protected void setupCacheViews() {
        mListView = (ListView) mCacheView.findViewById(android.R.id.list);

        View headerView = getListHeaderView();
        if (headerView != null) {
            // The header is added before setAdapter and is not selectable. Click positions still
            // count it, so subclasses can offset them with getHeaderViewsCount.
            mListView.addHeaderView(headerView, null, false);
            mListView.setHeaderDividersEnabled(false);
        }
        View footerView = getListFooterView();
        if (footerView != null) {
            mListView.addFooterView(footerView, null, false);
            mListView.setFooterDividersEnabled(false);
        }
        makeAdapterInstance();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter handles the click first. The fragment's onItemClick runs only when
                // the adapter returns false.
                if (!mAdapter.handleItemClick(parent, view, position, id)) {
                    BaseListFragment.this.onItemClick(parent, view, position, id);
                }
            }
        });
        mListView.setOnItemLongClickListener(this);

        mEmptyLayout = new EmptyLayout(getActivity(), mListView);
        EmptyView emptyView = (EmptyView) getEmptyView();
        mEmptyLayout.setEmptyView(emptyView);
        mEmptyLayout.setShowEmptyView(emptyView == null ? false : true);
        // The list starts in the loading state until the first result arrives.
        mEmptyLayout.showLoading();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This is the first load. Later loads come from broadcasts or subclass calls to reload.
        reload();
    }

    protected void reload() {
        getLoaderSupport().load(this);
    }

    @Override
    public Loader<TaskLoader.LoaderResult<List<T>>> onCreateLoader(int id, Bundle args) {
        return null;
    }

    @Override
    public void onLoadFinished(Loader<TaskLoader.LoaderResult<List<T>>> loader, TaskLoader.LoaderResult<List<T>> result) {
        if (!result.isSuccess()) {
            loadFinishedError();
            return;
        }
        displayLoadResult(result.getData());
    }

    protected void displayLoadResult(List<T> data) {
        // A null list and an empty list are handled the same way.
        if (data == null || data.isEmpty()) {
            loadFinishedEmpty();
        } else {
            loadFinishedFillList(data);
        }
    }

    protected void loadFinishedError() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showError();
        }
    }

    protected void loadFinishedEmpty() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showEmpty();
        }
        // Clears the old rows so stale items do not remain after an empty result.
        if (mAdapter != null) {
            mAdapter.clear();
        }
    }

    protected void loadFinishedFillList(List<T> data) {
        dismissEmptyLayout();
        // With no adapter yet, this result is not shown. An adapter is created and a reload
        // started, so the next result reaches replaceAll.
        if (mAdapter == null) {
            makeAdapterInstance();
            if (mListView != null) {
                mListView.setAdapter(mAdapter);
            }
            reload();
        } else {
            mAdapter.replaceAll(data);
        }
    }

    protected void dismissEmptyLayout() {
        if (mEmptyLayout != null) {
            mEmptyLayout.dismissEmptyLayout();
        }
    }

    protected abstract void makeAdapterInstance();

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    protected ViewGroup getEmptyView() {
        return null;
    }

    protected View getListHeaderView() {
        return null;
    }

    protected View getListFooterView() {
        return null;
    }

    protected int getViewLayoutRes() {
        return R.layout.fragment_list;
    }

    public int getAssocId() {
        // Each of the three getters returns 0 when there are no arguments or the key is absent.
        // Only the keys written by the factory that was used are present; for example, the tableId
        // overload sets only KEY_TABLE_ID.
        return getArguments() != null ? getArguments().getInt(KEY_ASSOC_ID, 0) : 0;
    }

    public int getAssocType() {
        return getArguments() != null ? getArguments().getInt(KEY_ASSOC_TYPE, 0) : 0;
    }

    public int getTableId() {
        return getArguments() != null ? getArguments().getInt(KEY_TABLE_ID, 0) : 0;
    }

    protected int getHeaderViewsCount() {
        // Returns 0 until setupCacheViews has found the list.
        return mListView != null ? mListView.getHeaderViewsCount() : 0;
    }

    protected void clearListDivider() {
        if (mListView != null) {
            mListView.setDivider(null);
        }
    }
}
