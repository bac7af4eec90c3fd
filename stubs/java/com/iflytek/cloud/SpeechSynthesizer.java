/*
 * Stand-in for the iFlytek speech SDK's SpeechSynthesizer (cloud text-to-speech). There is no
 * speech engine: parameters are kept, initialisation reports success, and startSpeaking answers
 * with error 20001 ("no network speech service") through onCompleted, without playing anything.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    /** Error code of a synthesis that could not reach the speech service. */
    private static final int ERROR_NO_SERVICE = 20001;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> mParams = new HashMap<>();
    private boolean mDestroyed;

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.mHandler.post(() -> listener.onInit(0));
        }
        return synthesizer;
    }

    /** Sets one parameter; the key "params" with a null value clears all parameters. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            mParams.clear();
        } else {
            mParams.put(key, value);
        }
        return true;
    }

    /**
     * Accepts the text (returns 0) and reports afterwards through onCompleted that the speech
     * service is not available.
     */
    public int startSpeaking(String text, final SynthesizerListener listener) {
        if (mDestroyed) {
            return ERROR_NO_SERVICE;
        }
        if (listener != null) {
            mHandler.post(() -> listener.onCompleted(new SpeechError(ERROR_NO_SERVICE, "语音服务不可用")));
        }
        return 0;
    }

    public void stopSpeaking() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public boolean destroy() {
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
        return true;
    }
}
