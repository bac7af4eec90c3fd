/*
 * Starts the speech SDK by creating its SpeechUtility with the app id. init only triggers that
 * creation and drops the returned instance.
 */
package com.welsara.customize.iflytec;

import android.content.Context;

import com.iflytek.cloud.SpeechUtility;

/**
 * Description: 科大讯飞
 */
public class IFlyTec {

    private static final String IFLYTEK_APP_ID = "YOUR_IFLYTEK_APP_ID";

    public static void init(Context context) {
        // 加载SDK
        IFlyTec.getSpeechUtility(context);
    }

    public static SpeechUtility getSpeechUtility(Context context) {
        return SpeechUtility.createUtility(context, "appid=" + IFLYTEK_APP_ID);
    }
}
