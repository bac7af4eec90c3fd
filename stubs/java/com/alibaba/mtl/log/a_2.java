/*
 * Stand-in for an internal (obfuscated) holder class of the Alibaba mtl log SDK: it keeps the
 * application context that the SDK was initialised with. The feedback SDK stand-in
 * (FeedbackAPI.init) sets it, as the real SDK initialises its log module.
 */
package com.alibaba.mtl.log;

import android.content.Context;

public class a_2 {

    private static Context sContext;

    /** Keeps the application context of the given context. */
    public static void init(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** The context given to init, or null before init. */
    public static Context getContext() {
        return sContext;
    }
}
