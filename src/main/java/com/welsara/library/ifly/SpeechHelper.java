package com.welsara.library.ifly;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.welsara.base.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 录音转文字（讯飞听写）：把 RecordHelper 录下的 PCM 文件写给识别引擎，
 * 各段结果拼起来，最后一段到达时回调 onResult；出错时回调 onError。
 */
public class SpeechHelper {

    private static final String TAG = "SpeechHelper";

    /** 文件读取失败的错误码 */
    private static final int ERROR_FILE = 20010;

    public interface TransformResultCallback {
        void onResult(String text);

        void onError(SpeechError error);
    }

    private final Context mContext;
    private String mFilePath;
    private TransformResultCallback mResultCallback;
    private SpeechRecognizer mRecognizer;
    private final StringBuilder mResult = new StringBuilder();

    public SpeechHelper(Context context) {
        mContext = context;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public void setResultCallback(TransformResultCallback resultCallback) {
        mResultCallback = resultCallback;
    }

    public void transformText() {
        mResult.setLength(0);
        if (mRecognizer == null) {
            mRecognizer = SpeechRecognizer.createRecognizer(mContext, null);
        }
        // 音频来自 writeAudio，8kHz 16 位 PCM，中文普通话，json 结果
        mRecognizer.setParameter("audio_source", "-1");
        mRecognizer.setParameter("sample_rate", String.valueOf(RecordHelper.SAMPLE_RATE));
        mRecognizer.setParameter("language", "zh_cn");
        mRecognizer.setParameter("accent", "mandarin");
        mRecognizer.setParameter("result_type", "json");

        int code = mRecognizer.startListening(mRecognizerListener);
        if (code != 0) {
            notifyError(new SpeechError(code, "语音识别启动失败"));
            return;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(new File(mFilePath));
            byte[] buffer = new byte[1280];
            int len;
            while ((len = in.read(buffer)) > 0) {
                mRecognizer.writeAudio(buffer, 0, len);
            }
            mRecognizer.stopListening();
        } catch (Exception e) {
            Logger.e(TAG, "read audio failed: " + mFilePath, e);
            mRecognizer.cancel();
            notifyError(new SpeechError(ERROR_FILE, "录音文件读取失败"));
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void notifyError(SpeechError error) {
        if (mResultCallback != null) {
            mResultCallback.onError(error);
        }
    }

    private final RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            mResult.append(parseResult(result.getResultString()));
            if (isLast && mResultCallback != null) {
                mResultCallback.onResult(mResult.toString());
            }
        }

        @Override
        public void onError(SpeechError error) {
            notifyError(error);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * 听写结果 {"ws":[{"cw":[{"w":"词"}]}]}，取每段第一个候选词拼起来
     */
    static String parseResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).optJSONArray("ws");
            if (words == null) {
                return "";
            }
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).optJSONArray("cw");
                if (candidates != null && candidates.length() > 0) {
                    text.append(candidates.getJSONObject(0).optString("w"));
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "parse result failed: " + json, e);
        }
        return text.toString();
    }
}
