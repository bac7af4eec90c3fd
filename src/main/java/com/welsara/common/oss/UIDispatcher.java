package com.welsara.common.oss;

import android.os.Handler;
import android.os.Looper;

/**
 * 把 OSS 回调中的界面操作切换到 looper 所在的线程（一般为主线程）执行
 */
public class UIDispatcher extends Handler {

    public UIDispatcher(Looper looper) {
        super(looper);
    }

    public void dispatch(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Looper.myLooper() == getLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }
}
