/*
 * A base fragment that shows a loading placeholder, runs a background load and loads again
 * whenever a sync-status broadcast or an action added by a subclass arrives. init fixes the order:
 * subclass views first, then the placeholder, then the receiver, then the first load. Subclasses
 * supply doTask for the data and loadFinished to display it.
 */
package com.welsara.common.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ViewGroup;

import com.welsara.base.control.GenericTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.helper.Unregister;
import com.welsara.base.sync.SyncStatusReceiver;
import com.welsara.base.ui.SimpleFragment;
import com.welsara.common.ui.empty.EmptyLayout;

/**
 * 占位面板
 *
 */
public abstract class SimpleEmptyFragment<T> extends SimpleFragment implements GenericTask.GenericTaskCallback<Void, T> {

    /**
     * Null when getEmptyView returns null; every method that shows or dismisses it checks for that
     * first.
     */
    private EmptyLayout mEmptyLayout;

    protected void setupViews() {

    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setupViews();
        initEmptyLayout();
        registerBroadcast();
        reload();
    }

    /**
     * Each call starts a new GenericTask with this fragment as its callback, so doTask runs and
     * then onTaskResult.
     */
    protected void reload() {
        new GenericTask<Void, T>().setTaskCallback(this).execute();
    }

    private void initEmptyLayout() {
        ViewGroup emptyView = getEmptyView();
        if (emptyView != null) {
            mEmptyLayout = new EmptyLayout(getActivity(), null);
            mEmptyLayout.setContainerViewGroup(getCacheView());
            mEmptyLayout.setEmptyView(emptyView);
            mEmptyLayout.showLoading();
        }
    }

    protected ViewGroup getEmptyView() {
        return null;
    }

    private void registerBroadcast() {
        final BroadcastReceiver receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                onReceiveBroadcast(context, intent);
            }
        };

        IntentFilter filter = SyncStatusReceiver.getFilter();
        addIntentFilterAction(filter);
        // The receiver is registered on the activity, so the deferred unregister handed to
        // unregisterLater also goes through getActivity.
        this.getActivity().registerReceiver(receiver, filter);
        unregisterLater(new Unregister.UnregisterCallback() {

            @Override
            public void doUnregister() {
                getActivity().unregisterReceiver(receiver);
            }
        });
    }

    protected void addIntentFilterAction(IntentFilter filter) {

    }

    protected void onReceiveBroadcast(Context context, Intent intent) {
        reload();
    }

    @Override
    public T doTask(GenericTask<Void, T> task, Void... params) throws Exception {
        return null;
    }

    @Override
    public void onTaskResult(NormalTask.TaskResult<T> result) {
        // A failed result shows the error state; a successful one goes to loadFinished, even when
        // its value is null.
        if (!result.isSuccess()) {
            loadFinishedError();
            return;
        }

        loadFinished(result.getResult());
    }

    private void loadFinishedError() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showError();
        }
    }

    protected void showEmpty() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showEmpty();
        }
    }

    /**
     * The base version only dismisses the placeholder; an override that wants the empty state can
     * call showEmpty instead.
     */
    protected void loadFinished(T result) {
        if (mEmptyLayout != null) {
            mEmptyLayout.dismissEmptyLayout();
        }
    }

}
