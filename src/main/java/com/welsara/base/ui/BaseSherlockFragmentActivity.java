/*
 * ActionBarSherlock fragment activity base that logs lifecycle callbacks, drains unregisterLater
 * callbacks on destroy and applies statusBarColor on every resume. After super.onCreate it calls
 * mActivityHelper.initFragment, and onActivityResult later forwards results to whatever fragment
 * getInitializatedFragment returns, but only for requests the framework has not already routed.
 * The title bar is reset after every setContentView, and hideTitlebar hides the titlebar_layout
 * view once content exists. Loader support is built lazily on the support loader manager.
 */
package com.welsara.base.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.welsara.base.LifeCycleLogr;
import com.welsara.base.R;
import com.welsara.base.helper.Unregister;
import com.welsara.base.loader.TaskLoaderSupport;
import com.welsara.base.loader.TaskLoaderSupporter;
import com.welsara.base.util.ViewUtil;

public class BaseSherlockFragmentActivity extends SherlockFragmentActivity implements Unregister.UnregisterSupport, ActivityCustomTitle.ActivityCustomTitleSupport, TaskLoaderSupporter {
    /**
     * No looper is given, so the handler binds to the looper of the thread that first initialises
     * this class and throws if that thread has none.
     */
    protected static final Handler mHandler = new Handler();
    private LifeCycleLogr lifeCycleLogr = new LifeCycleLogr(getClass());
    protected String TAG = getClass().getSimpleName();
    private Unregister mUnregister = new Unregister();
    protected ActivityCustomTitle mCustomTitle = new ActivityCustomTitle(this);
    private ActivityFragmentHelper mActivityHelper = new ActivityFragmentHelper(this);
    /**
     * Package-private; assigned first in onCreate and used for the status bar call in onResume.
     */
    Activity mContext;

    private TaskLoaderSupport mLoaderSupport;
    protected int statusBarColor = Color.WHITE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        lifeCycleLogr.onCreate();
        super.onCreate(savedInstanceState);
        // Called on every onCreate, after super.onCreate has returned.
        mActivityHelper.initFragment();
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
        // Applies the stored colour on each resume; a change through setStatusBarColor shows at
        // the next resume.
        ViewUtil.setStatusBarColor(mContext, statusBarColor);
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
        // Finishes directly, without hiding the soft keyboard.
        finish();
    }

    protected void hideTitlebar() {
        // Looked up in the current content, so before setContentView the view is not found and the
        // call does nothing; a layout without this id is also left untouched.
        View titlebarLayout = findViewById(R.id.titlebar_layout);
        if (titlebarLayout != null) {
            titlebarLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Super routes codes with upper 16 bits set to the fragment that started them; e.g. a
        // fragment's request 5 arrives as 0x00010005 and the mask below skips it, while an
        // activity-started request 5 arrives as 5 and is forwarded.
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding happens only after super has run, only when the helper holds a fragment,
        // and only for request codes that super has not already routed to a fragment.
        if (mActivityHelper.getInitializatedFragment() != null && (requestCode & 0xffff0000) == 0) {
            // 因为BaseSherlockFragmentActivity可能绑定一个fragment
            // 所以BaseSherlockFragmentActivity把回调统一给发回去,如果fragment有
            // onActivityResult方法而activity没有的，则一个回调。如果都有，同时回调，因此activity的
            // onActivityResult方法要通知到fragment的时候，必须调一下super.onActivityResult
            mActivityHelper.getInitializatedFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void unregisterLater(Unregister.UnregisterCallback unregisterCallback) {
        mUnregister.unregisterLater(unregisterCallback);
    }

    @Override
    public TaskLoaderSupport getLoaderSupport() {
        // Built once on first call with this activity and the support loader manager, then reused.
        if (mLoaderSupport == null) {
            mLoaderSupport = new TaskLoaderSupport(this, getSupportLoaderManager());
        }
        return mLoaderSupport;
    }
    protected void setStatusBarColor(int color) {
        // Only stores the colour; it is applied at the next onResume.
        statusBarColor = color;
    }
}
