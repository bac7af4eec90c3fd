/*
 * ActionBarSherlock preference activity base that logs lifecycle callbacks and finish, drains
 * unregisterLater callbacks in onDestroy before super.onDestroy, and applies statusBarColor on
 * every resume. The custom title bar is reset after super.onCreate, after every setContentView and
 * again on each pause. Title bar actions are ignored by default and back actions just finish.
 */
package com.welsara.base.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.welsara.base.LifeCycleLogr;
import com.welsara.base.helper.Unregister;
import com.welsara.base.util.ViewUtil;

public class BaseSherlockPreferenceActivity extends SherlockPreferenceActivity implements Unregister.UnregisterSupport, ActivityCustomTitle.ActivityCustomTitleSupport {
    private LifeCycleLogr lifeCycleLogr = new LifeCycleLogr(getClass());
    protected String TAG = getClass().getSimpleName();
    /**
     * Package-private; assigned first in onCreate so onResume can pass it to
     * ViewUtil.setStatusBarColor.
     */
    Activity mContext;
    private Unregister mUnregister = new Unregister();

    private ActivityCustomTitle mCustomTitle = new ActivityCustomTitle(this);
    /**
     * No setter exists here; subclasses assign this protected field, and the colour takes effect
     * at the next onResume.
     */
    protected int statusBarColor = Color.WHITE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        lifeCycleLogr.onCreate();
        super.onCreate(savedInstanceState);
        // Runs once here even if the subclass never calls setContentView.
        mCustomTitle.resetTitlebar();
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
        // Runs after super.onResume on every resume with the current field value.
        ViewUtil.setStatusBarColor(mContext, statusBarColor);
    }

    @Override
    protected void onPause() {
        lifeCycleLogr.onPause();
        super.onPause();
        // Runs after super.onPause, so the title bar is reset again each time the activity leaves
        // the foreground.
        mCustomTitle.resetTitlebar();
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

    @Override
    public void unregisterLater(Unregister.UnregisterCallback unregisterCallback) {
        mUnregister.unregisterLater(unregisterCallback);
    }
}
