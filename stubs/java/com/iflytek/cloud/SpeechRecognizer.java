/*
 * Stand-in for the iFlytek speech SDK's SpeechRecognizer (cloud dictation). There is no speech
 * engine: parameters are kept and audio written is counted, and when listening stops the listener
 * is told through onError that the speech service is not available (error 20001), as the
 * SpeechSynthesizer stand-in does.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    /** Error code of a recognition that could not reach the speech service. */
    private static final int ERROR_NO_SERVICE = 20001;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> mParams = new HashMap<>();
    private RecognizerListener mListener;
    private boolean mDestroyed;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.mHandler.post(() -> listener.onInit(0));
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        mParams.put(key, value);
        return true;
    }

    public String getParameter(String key) {
        return mParams.get(key);
    }

    /** Starts a session (returns 0), or the error code after destroy. */
    public int startListening(RecognizerListener listener) {
        if (mDestroyed) {
            return ERROR_NO_SERVICE;
        }
        mListener = listener;
        return 0;
    }

    /** Accepts the audio of the session (returns 0 while one is open). */
    public int writeAudio(byte[] buffer, int offset, int length) {
        return mListener == null ? ERROR_NO_SERVICE : 0;
    }

    /** Ends the session; the listener then gets the no-service error. */
    public void stopListening() {
        final RecognizerListener listener = mListener;
        mListener = null;
        if (listener != null) {
            mHandler.post(() -> listener.onError(new SpeechError(ERROR_NO_SERVICE, "语音服务不可用")));
        }
    }

    public void cancel() {
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    public boolean destroy() {
        mDestroyed = true;
        cancel();
        return true;
    }
}
