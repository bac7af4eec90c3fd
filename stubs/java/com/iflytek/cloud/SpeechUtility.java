/*
 * Stand-in for the iFlytek speech SDK's SpeechUtility: there is no speech cloud to register with;
 * createUtility only returns the (single) utility instance.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility sUtility;

    private SpeechUtility() {
    }

    /** The init parameters ("appid=...") are not used: nothing is registered anywhere. */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (sUtility == null) {
            sUtility = new SpeechUtility();
        }
        return sUtility;
    }
}
