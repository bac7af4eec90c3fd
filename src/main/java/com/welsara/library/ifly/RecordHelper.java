package com.welsara.library.ifly;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.welsara.base.util.Logger;
import com.welsara.common.util.StorageUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 录音：record() 开始或停止。录成 8kHz 单声道 16 位小端 PCM（上传前由 speex 压缩，
 * 语音转文字也用这个格式），文件放在缓存目录，clearTmpCache 删除本次创建的录音文件。
 * 回调都在主线程：开始、每秒一次的已录秒数、停止时的文件和秒数（失败时文件为 null）。
 */
public class RecordHelper {

    private static final String TAG = "RecordHelper";

    public static final int SAMPLE_RATE = 8000;
    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    public interface RecordCallback {
        void onRecording(int seconds);

        void onRecordStart();

        void onRecordStop(File file, int seconds);
    }

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<File> mTmpFiles = new ArrayList<File>();

    private RecordCallback mCallback;
    private volatile boolean mRecording;
    private volatile Thread mThread;

    public RecordHelper(Context context) {
        mContext = context;
    }

    public void setCallback(RecordCallback callback) {
        mCallback = callback;
    }

    public boolean isRecording() {
        return mRecording;
    }

    /**
     * 没在录音时开始录音，正在录音时停止
     */
    public void record() {
        if (mRecording) {
            stop();
        } else {
            start();
        }
    }

    private void start() {
        final File file = StorageUtil.buildTempFile();
        mTmpFiles.add(file);
        mRecording = true;
        if (mCallback != null) {
            mCallback.onRecordStart();
        }
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                recordTo(file);
            }
        }, TAG);
        mThread.start();
    }

    private void stop() {
        mRecording = false;
    }

    /**
     * 在录音线程中把 PCM 写入 file，直到 mRecording 为 false 或已开始新的录音
     */
    private void recordTo(final File file) {
        AudioRecord audioRecord = null;
        OutputStream out = null;
        long bytes = 0;
        boolean failed = false;
        try {
            int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING);
            int bufferSize = Math.max(minBuffer, SAMPLE_RATE * 2 / 10);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, bufferSize);
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IOException("AudioRecord not initialized");
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new BufferedOutputStream(new FileOutputStream(file));
            byte[] buffer = new byte[bufferSize];
            audioRecord.startRecording();
            int lastSecond = 0;
            while (mRecording && mThread == Thread.currentThread()) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read < 0) {
                    throw new IOException("AudioRecord read error " + read);
                }
                if (read > 0) {
                    out.write(buffer, 0, read);
                    bytes += read;
                }
                final int second = (int) (bytes / (SAMPLE_RATE * 2));
                if (second != lastSecond) {
                    lastSecond = second;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallback != null) {
                                mCallback.onRecording(second);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "record failed", e);
            failed = true;
            if (mThread == Thread.currentThread()) {
                mRecording = false;
            }
        } finally {
            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                } catch (Exception ignored) {
                }
                audioRecord.release();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    failed = true;
                }
            }
        }
        final File result = failed ? null : file;
        final int seconds = (int) (bytes / (SAMPLE_RATE * 2));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onRecordStop(result, seconds);
                }
            }
        });
    }

    /**
     * 删除录音产生的临时文件
     */
    public void clearTmpCache() {
        for (File file : mTmpFiles) {
            if (file.exists() && !file.delete()) {
                Logger.w(TAG, "delete tmp record failed: " + file.getAbsolutePath());
            }
        }
        mTmpFiles.clear();
    }

    /**
     * 停止录音，之后不再回调
     */
    public void release() {
        mCallback = null;
        mRecording = false;
        mHandler.removeCallbacksAndMessages(null);
    }
}
