/*
 * Support FragmentActivity base that logs lifecycle callbacks and finish, drains unregisterLater
 * callbacks in onDestroy before super.onDestroy, and resets the custom title bar after each
 * setContentView. The title bar is configured once before super.onCreate; unlike BaseActivity
 * there is no view injection and no status bar colour. One TaskLoaderSupport on the support loader
 * manager is built lazily and reused.
 */
package com.welsara.base.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.welsara.base.LifeCycleLogr;
import com.welsara.base.helper.Unregister;
import com.welsara.base.loader.TaskLoaderSupport;
import com.welsara.base.loader.TaskLoaderSupporter;
import com.welsara.base.util.SystemUtil;

public class BaseFragmentActivity extends FragmentActivity implements Unregister.UnregisterSupport, ActivityCustomTitle.ActivityCustomTitleSupport, TaskLoaderSupporter {
    /**
     * No looper is passed, so the handler binds to the looper of whichever thread first
     * initialises this class, and construction throws if that thread has none.
     */
    protected static final Handler mHandler = new Handler();
    private LifeCycleLogr lifeCycleLogr = new LifeCycleLogr(getClass());
    protected String TAG = getClass().getSimpleName();
    private Unregister mUnregister = new Unregister();
    private ActivityCustomTitle mCustomTitle = new ActivityCustomTitle(this);

    private TaskLoaderSupport mLoaderSupport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        lifeCycleLogr.onCreate();
        // configTitlebar runs before super.onCreate and before any content is set; resetTitlebar
        // then runs after each setContentView.
        mCustomTitle.configTitlebar();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        lifeCycleLogr.onDestroy();
        mUnregister.unregisterAll();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        lifeCycleLogr.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        lifeCycleLogr.onPause();
        super.onPause();
    }

    @Override
    protected void onStart() {
        lifeCycleLogr.onStart();
        super.onStart();
    }

    @Override
    protected void onStop() {
        lifeCycleLogr.onStop();
        super.onStop();
    }

    @Override
    public void finish() {
        lifeCycleLogr.finish();
        super.finish();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Reset after super so it acts on the content just installed.
        mCustomTitle.resetTitlebar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        mCustomTitle.resetTitlebar();
    }

    @Override
    public void doTitlebarAction(View view) {

    }

    @Override
    public void doBackAction(View view) {
        // Hides the soft keyboard via the decor view before finishing.
        SystemUtil.hideSoftInput(this, getWindow().getDecorView());
        finish();
    }

    @Override
    public void unregisterLater(Unregister.UnregisterCallback unregisterCallback) {
        mUnregister.unregisterLater(unregisterCallback);
    }

    @Override
    public TaskLoaderSupport getLoaderSupport() {
        // Created on first call with this activity and its support loader manager, then the same
        // instance is returned.
        if (mLoaderSupport == null) {
            mLoaderSupport = new TaskLoaderSupport(this, getSupportLoaderManager());
        }
        return mLoaderSupport;
    }
}
