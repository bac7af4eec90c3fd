/*
 * Stand-in for the Alibaba feedback SDK (FeedbackAPI): there is no feedback cloud; init keeps the
 * application (and hands it to the mtl log holder as the SDK does), openFeedbackActivity only says
 * that feedback is not available.
 */
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.mtl.log.a_2;

public final class FeedbackAPI {

    private static final String TAG = "FeedbackAPI";
    private static Application sApplication;

    private FeedbackAPI() {
    }

    public static void init(Application application, String appKey, String appSecret) {
        sApplication = application;
        a_2.init(application);
        Log.d(TAG, "init " + appKey);
    }

    /** No feedback page exists in this stand-in: a short toast tells the user so. */
    public static void openFeedbackActivity() {
        Log.d(TAG, "feedback service not available");
        if (sApplication != null) {
            Toast.makeText(sApplication, "意见反馈服务不可用", Toast.LENGTH_SHORT).show();
        }
    }
}
