/*
 * Adds lifecycle reporting to AccountAuthenticatorActivity: every overridden callback and finish
 * notify a LifeCycleLogr before handing on to the superclass.
 */
package com.welsara.base.ui;

import android.accounts.AccountAuthenticatorActivity;
import android.os.Bundle;

import com.welsara.base.LifeCycleLogr;

/**
 * 继承自 AccountAuthenticatorActivity
 * 
 * @see LifeCycleLogr
 */
public class BaseAccountAuthenticatorActivity extends AccountAuthenticatorActivity {

    /**
     * Built once per instance from the runtime class, so a subclass reports under its own class
     * rather than this base class.
     */
    private LifeCycleLogr lifeCycleLogr = new LifeCycleLogr(getClass());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        lifeCycleLogr.onCreate();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        lifeCycleLogr.onDestroy();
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

}
