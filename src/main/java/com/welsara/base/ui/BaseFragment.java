/*
 * Base support-library fragment that logs lifecycle callbacks, visibility hints and activity
 * results through a LifeCycleLogr, and hands callbacks queued with unregisterLater to
 * unregisterAll in onDestroy. It lazily builds one TaskLoaderSupport bound to the host activity
 * and this fragment's loader manager, reused on later calls. On each resume it applies
 * statusBarColor, white unless setStatusBarColor changed it, to the host activity's status bar.
 */
package com.welsara.base.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welsara.base.LifeCycleLogr;
import com.welsara.base.helper.Unregister;
import com.welsara.base.loader.TaskLoaderSupport;
import com.welsara.base.loader.TaskLoaderSupporter;
import com.welsara.base.util.ViewUtil;

public class BaseFragment extends Fragment implements Unregister.UnregisterSupport, TaskLoaderSupporter {
    /**
     * Static and bound to the main looper, so runnables posted from any thread run on the UI
     * thread.
     */
    protected static final Handler mHandler = new Handler(Looper.getMainLooper());
    protected LifeCycleLogr lifeCycleLogr = new LifeCycleLogr(getClass());
    protected String TAG = getClass().getSimpleName();
    protected Activity mContext;
    protected boolean needReload;

    private Unregister mUnregister = new Unregister();
    private TaskLoaderSupport mLoaderSupport;

    /**
     * Read only in onResume; a change made while resumed shows on the next resume.
     */
    protected int statusBarColor = Color.WHITE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        lifeCycleLogr.onCreate();
        super.onCreate(savedInstanceState);
        // Captured once after super.onCreate, so mContext is null before onCreate runs and keeps
        // this host reference afterwards.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        lifeCycleLogr.onCreateView();
        // Only logs and defers to super; SimpleFragment overrides this with its own cached view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        lifeCycleLogr.onDestroy();
        // Queued callbacks are drained before super.onDestroy, while the fragment is still in its
        // destroy phase.
        mUnregister.unregisterAll();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        lifeCycleLogr.onStart();
        super.onStart();
    }

    @Override
    public void onStop() {
        lifeCycleLogr.onStop();
        super.onStop();
    }

    @Override
    public void onResume() {
        lifeCycleLogr.onResume();
        super.onResume();
        // mContext comes from onCreate, so the colour goes to the host activity's status bar.
        ViewUtil.setStatusBarColor(mContext, statusBarColor);
    }

    @Override
    public void onPause() {
        lifeCycleLogr.onPause();
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        lifeCycleLogr.onActivityCreated();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void unregisterLater(Unregister.UnregisterCallback unregisterCallback) {
        mUnregister.unregisterLater(unregisterCallback);
    }

    public String getSelfTag() {
        return TAG;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        lifeCycleLogr.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public TaskLoaderSupport getLoaderSupport() {
        // Built on the first call and reused afterwards; getActivity and getLoaderManager are read
        // at that moment, so the first call must come while the fragment is attached or the
        // activity captured is null.
        if (mLoaderSupport == null) {
            mLoaderSupport = new TaskLoaderSupport(getActivity(), getLoaderManager());
        }
        return mLoaderSupport;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logged after super, so the logged value is the hint already stored.
        lifeCycleLogr.setUserVisibleHint(isVisibleToUser);
    }

    protected void setStatusBarColor(int color) {
        // Only stores the colour; it reaches the status bar at the next onResume.
        statusBarColor = color;
    }
}
