/*
 * Logger under the tag "LifeCycle" that prefixes each lifecycle event with the owning class's
 * simple name. Components call the matching method from each lifecycle callback. Most of these
 * methods pass a fixed label to log, which hands the prefixed text to v.
 */
package com.welsara.base;

import android.content.Intent;

import com.welsara.base.logging.Logr;

public class LifeCycleLogr extends Logr {

    public static boolean HIGHLIGHT = false;
    public static LogLevel LOG_LEVEL_DEFAULT = null;

    private String mName;

    public LifeCycleLogr(Class<?> clazz) {
        // A non-null static LOG_LEVEL_DEFAULT overrides Logr's default, and it is read only when
        // an instance is built.
        super("LifeCycle", LOG_LEVEL_DEFAULT != null ? LOG_LEVEL_DEFAULT : Logr.LOG_LEVEL_DEFAULT);

        mName = clazz.getSimpleName();

        highlight(HIGHLIGHT);
    }

    public void onCreate() {
        log("---onCreate");
    }

    public void onDestroy() {
        log("onDestroy");
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        log("setUserVisibleHint:" + isVisibleToUser);
    }

    public void onResume() {
        log("onResume");
    }

    public void onPause() {
        log("onPause");
    }

    public void onStart() {
        log("onStart");
    }

    public void onStop() {
        log("onStop");
    }

    public void onCreateView() {
        log("onCreateView");
    }

    public void onActivityCreated() {
        log("onActivityCreated");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log("onActivityResult requestCode=" + requestCode + ", resultCode=" + resultCode);
    }

    public void onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is reported through w instead; Android passes one when it restarts a
        // sticky service.
        if (intent != null) {
            v("onStartCommand action = " + intent.getAction() + ", flags = " + flags + ", startId = "
                + startId);
        } else {
            w("onStartCommand intent is null");
        }

    }

    public void onBind() {
        log("onBind");
    }

    public void finish() {
        log("finish");
    }


    public void log(String txt) {
        // Example: for a BaseService subclass MyService, onCreate produces "MyService >>>…>>>
        // ---onCreate".
        v(mName + " >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> " + txt);
    }

    @Override
    public boolean isHighlight() {
        // Reads the static flag at call time, so setting HIGHLIGHT later also highlights instances
        // built earlier.
        return super.isHighlight() || HIGHLIGHT;
    }
}
