/*
 * Speaks text through the iFlytek speech synthesizer, one utterance at a time. The constructor
 * creates the synthesizer and applies voice, speed, pitch, volume and audio-focus settings.
 * startSpeaking ignores new text until the listener reports that the previous utterance has
 * finished, and stopSpeaking both stops and destroys the synthesizer.
 */
package com.welsara.support.amap;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.welsara.common.util.TextUtil;

public class TTSController  {
    protected final String TAG = getClass().getSimpleName();
    private static final String DEFAULT_VOICER = "xiaoyan";
    private Context mContext;
    private SpeechSynthesizer mTts;
    private String mEngineType = "cloud";
    /**
     * Starts as true so the first call may speak; only the synthesizer listener changes it.
     */
    private boolean mSpeakCompleted = true;

    public TTSController(Context context) {
        mContext = context;
        // Initialisation is reported to mTtsInitListener, which shows a toast with the code when
        // it is non-zero.
        mTts = SpeechSynthesizer.createSynthesizer(context, mTtsInitListener);
        setSpeakParams();
    }

    private void setSpeakParams() {
        mTts.setParameter("params", null);
        // mEngineType chooses between the online engine with the default voice and the local
        // engine with no voice name.
        if (mEngineType.equals("cloud")) {
            // 设置在线合成发音人
            mTts.setParameter("engine_type", "cloud");
            mTts.setParameter("voice_name", DEFAULT_VOICER);
        } else {
            // 设置本地引擎
            mTts.setParameter("engine_type", "local");
            mTts.setParameter("voice_name", "");
        }
        // 合成语音语速，范围是0~100
        mTts.setParameter("speed", "50");

        //设置合成语音的音调，范围是0~100
        mTts.setParameter("pitch", "50");

        //设置合成音量
        mTts.setParameter("volume", "50");

        //设置播放器音频流类型
        mTts.setParameter("stream_type", "3");

        mTts.setParameter("request_audio_focus", "true");
    }

    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            // Zero means success; any other code is shown to the user.
            if (code != 0) {
                showTip(mContext, "init error, error code ：" + code);
            }
        }
    };
    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            // Blocks further startSpeaking calls until onCompleted runs.
            mSpeakCompleted = false;
        }

        @Override
        public void onSpeakPaused() {
        }

        @Override
        public void onSpeakResumed() {
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
        }

        @Override
        public void onCompleted(SpeechError error) {
            // Reopens startSpeaking; the error argument is ignored, so a failed utterance also
            // frees the gate.
            mSpeakCompleted = true;
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    private void showTip(Context context, String msg) {
        TextUtil.makeShortToast(context, msg);
    }

    public void startSpeaking(String text) {
        // Text that arrives while an utterance is in progress is dropped, not queued.
        if (!mSpeakCompleted) {
            return;
        }
        int code = mTts.startSpeaking(text, mTtsListener);
        // A non-zero return means the request was rejected, and the toast includes the code.
        if (code != 0) {
            showTip(mContext, "语音合成失败,错误码: " + code);
        }
    }

    public void stopSpeaking() {
        // Nothing here recreates the synthesizer after destroy, so this call ends the controller's
        // use.
        mTts.stopSpeaking();
        mTts.destroy();
    }
}
