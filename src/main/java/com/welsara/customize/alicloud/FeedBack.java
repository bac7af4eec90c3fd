/*
 * Starts the feedback SDK for the whole application, passing the key and secret constants declared
 * below.
 */
package com.welsara.customize.alicloud;

import android.app.Application;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;

public class FeedBack {

    public static final String DEFAULT_APPKEY = "YOUR_APP_KEY";
    public static final String DEFAULT_APPSECRET = "YOUR_APP_SECRET";

    public static void config(Application application) {
        FeedbackAPI.init(application, DEFAULT_APPKEY, DEFAULT_APPSECRET);
    }

}
