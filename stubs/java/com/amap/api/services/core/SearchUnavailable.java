/*
 * Part of the AMap search SDK stand-in (not an SDK class): the answer every search gets, since
 * there is no geo cloud here. Code 27 is the SDK's "network error" code.
 */
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

public final class SearchUnavailable {

    public static final int CODE = 27;

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private SearchUnavailable() {
    }

    /** Runs the answer afterwards on the main thread, as the SDK's asynchronous calls do. */
    public static void answerLater(Runnable answer) {
        sHandler.post(answer);
    }
}
