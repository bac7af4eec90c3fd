/*
 * Base activity that logs each lifecycle callback and finish through a LifeCycleLogr, and passes
 * callbacks queued with unregisterLater to mUnregister.unregisterAll during onDestroy, before
 * super.onDestroy. Every setContentView is followed by a title bar reset and view injection into
 * the new content. Each resume forces the status bar to white. The back action hides the soft
 * keyboard and then finishes.
 */
package com.welsara.base.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.welsara.base.LifeCycleLogr;
import com.welsara.base.helper.Unregister;
import com.welsara.base.util.SystemUtil;
import com.welsara.base.util.ViewUtil;
import com.welsara.thirdlibs.xutils.ViewUtils;

public class BaseActivity extends Activity implements Unregister.UnregisterSupport, ActivityCustomTitle.ActivityCustomTitleSupport {
    /**
     * Static, so all instances share it; bound to the main looper, so anything posted to it runs
     * on the UI thread whichever thread posts it.
     */
    protected static final Handler mHandler = new Handler(Looper.getMainLooper());
    private LifeCycleLogr lifeCycleLogr = new LifeCycleLogr(getClass());
    protected String TAG = getClass().getSimpleName();
    protected Activity mContext;
    private Unregister mUnregister = new Unregister();

    private ActivityCustomTitle mCustomTitle = new ActivityCustomTitle(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before anything else so that onResume, which passes it to
        // ViewUtil.setStatusBarColor, never sees null.
        mContext = this;
        lifeCycleLogr.onCreate();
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
        // Runs after super.onResume on every resume with a fixed white, so no subclass colour
        // survives a resume here.
        ViewUtil.setStatusBarColor(mContext, Color.WHITE);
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
        // Both steps follow super.setContentView because they act on the content that call has
        // just installed; calling them earlier would find no views.
        mCustomTitle.resetTitlebar();
        ViewUtils.inject(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        mCustomTitle.resetTitlebar();
        ViewUtils.inject(this);
    }

    /**
     * Empty by default, so title bar actions do nothing unless a subclass overrides this.
     */
    @Override
    public void doTitlebarAction(View view) {

    }

    @Override
    public void doBackAction(View view) {
        // The keyboard is hidden through the decor view while the window still exists, then the
        // activity finishes.
        SystemUtil.hideSoftInput(this, getWindow().getDecorView());
        finish();
    }

    @Override
    public void unregisterLater(Unregister.UnregisterCallback unregisterCallback) {
        mUnregister.unregisterLater(unregisterCallback);
    }
}
