/*
 * Plays a PCM file through a streaming mono 16-bit AudioTrack on a background NormalTask. doStart
 * launches the task, which starts the track, decodes the file chunk by chunk into the track, then
 * clears the play flags. After every chunk, checkPlayStatus reads mPlaying and mPause: it ends
 * decoding when stopped and blocks on mPauseLockObj when paused. Pause and resume events are
 * posted through a Handler, progress goes out as whole seconds, and the task result becomes
 * onPlayStop. A call-state listener pauses playback while the phone rings and resumes it when the
 * line goes idle.
 */
package com.welsara.base.media.play;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.welsara.base.control.NormalTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class AudioPlayHelper extends AbsMediaPlayHelper {

    /**
     * A no-argument Handler binds to the Looper of the thread that initializes this class.
     * Callbacks posted to it run there instead of on the decoding thread.
     */
    private static Handler mHandler = new Handler();

    /**
     * Read by doInitPlayer when the track is built and by the seconds calculation, so set it
     * before initPlayer.
     */
    private int mSampleRate = 16000;

    private File mAudioFile;
    private AudioDecoder mDecoder;
    private TelephonyManager mTeleManager;
    private AudioTrack mAudioTrack;
    /**
     * mPause makes the worker block at the next chunk, and mPlaying false makes it stop decoding
     * at the next chunk.
     */
    private boolean mPause;
    private boolean mPlaying;
    /**
     * Also used as the read-chunk size when the default decoder is created.
     */
    private int mMinBufferSize;

    /**
     * Monitor the paused worker waits on. doResume and doStop notify it.
     */
    private Object mPauseLockObj = new Object();

    public AudioPlayHelper(Context context) {
        super(context);
    }

    public AudioPlayHelper setSampleRate(int sampleRate) {
        mSampleRate = sampleRate;
        return this;
    }

    public AudioPlayHelper setAudioFile(File file) {
        mAudioFile = file;
        return this;
    }

    public void setDecoder(AudioDecoder decoder) {
        mDecoder = decoder;
    }

    @Override
    protected void doInitPlayer() {
        mMinBufferSize = AudioTrack.getMinBufferSize(mSampleRate,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                mSampleRate,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                mMinBufferSize,
                AudioTrack.MODE_STREAM);

        mTeleManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Unregistered again in doRelease.
        mTeleManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    protected void doStart() {
        if (mDecoder == null) {
            // Created once and kept, so later starts reuse it. It writes file bytes straight to
            // the track, so the file must already be raw PCM in the track's format.
            mDecoder = new AudioDecoderDefault(mMinBufferSize);
        }

        NormalTask<Void, Integer, Void> task = new NormalTask<>();
        task.setTaskCallback(new NormalTask.TaskCallback<Void, Integer, Void>() {
            @Override
            public Void doTask(NormalTask<Void, Integer, Void> task, Void... params) throws Exception {
                try {
                    // doPlay sets mPlaying and starts the track, and playFromFile blocks until
                    // decoding ends. On an exception, doStop still clears the flags before
                    // rethrowing, so the result is a failure and onPlayStop(false) follows.
                    doPlay();
                    playFromFile(task);
                    doStop();
                } catch (Exception e) {
                    doStop();
                    throw e;
                }

                return null;
            }

            @Override
            public void onProgress(Integer... values) {
                // values[0] is the number of whole seconds played.
                onPlaying(values[0]);
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<Void> result) {
                if (result.isSuccess()) {
                    // success
                    onPlayStop(true);
                } else {
                    // error
                    onPlayStop(false);
                }
            }
        });
        task.execute();
    }

    @Override
    protected void doPause() {
        // Only raises the flag. The worker sees it after its current chunk, and the state becomes
        // Pause when the posted onPlayPause runs.
        mPause = true;
    }

    @Override
    protected void doResume() {
        // The flag is cleared before notifyAll so the woken worker's wait loop sees mPause false
        // and exits.
        mPause = false;
        synchronized (mPauseLockObj) {
            mPauseLockObj.notifyAll();
        }
    }

    protected void doPlay() {
        mPlaying = true;
        mAudioTrack.play();
    }

    @Override
    protected void doStop() {
        mPlaying = false;
        mPause = false;
        logr.d("doResume");
        // Wakes a worker blocked in the pause wait so it can see mPlaying false and finish,
        // instead of staying blocked.
        doResume();
    }

    @Override
    protected void doRelease() {
        mTeleManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        // The track is stopped only if it is playing or paused. After release, onPlayerReleased
        // sets Uninitialized, so the next initPlayer builds a new track.
        if (mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING ||
                mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
            mAudioTrack.stop();
        }
        mAudioTrack.release();
        onPlayerReleased();
    }

    protected void playFromFile(final NormalTask<Void, Integer, Void> task) throws IOException {
        logr.d("Playing file " + mAudioFile.getAbsolutePath());
        logr.d("Playing decoder " + mDecoder.getClass().getName());

        mDecoder.decode(mAudioFile, new AudioDecoder.DecodeListener() {
            int totalBytes = 0;
            int currentDuration = 0;

            @Override
            public boolean onDecoded(short[] data, int start, int length) {
                int ret = mAudioTrack.write(data, start, length);
                // ERROR_INVALID_OPERATION from write makes the listener return false, which ends
                // decoding.
                if (ret == AudioTrack.ERROR_INVALID_OPERATION) {
                    return false;
                }
                // length counts 16-bit samples, so it is doubled to bytes.
                return checkProgressAndStatus(length * 2);
            }

            @Override
            public boolean onDecoded(byte[] data, int start, int length) {
                int ret = mAudioTrack.write(data, start, length);
                if (ret == AudioTrack.ERROR_INVALID_OPERATION) {
                    return false;
                }
                return checkProgressAndStatus(length);
            }

            private boolean checkProgressAndStatus(int len) {
                //progress
                totalBytes += len;
                // At 16000 Hz mono 16-bit there are 32000 bytes per second, so 64000 bytes gives
                // 64000 / 16000 / 2 = 2 seconds. Progress is published only when this whole-second
                // count rises.
                int duration = totalBytes / mSampleRate / 2;
                if (duration > currentDuration) {
                    currentDuration = duration;
                    task.publishProgress(currentDuration);
                }

                //check play status
                return checkPlayStatus();
            }
        });
    }

    protected boolean checkPlayStatus() {
        if (!mPlaying) {
            return false;
        }

        if (mPause) {
            // Posts onPlayPause only while the state is still Playing. After a resume, this fires
            // once the posted onPlayResume has set the state back.
            if (mPlayState == PlayState.Playing) {
                mHandler.post(onPauseRunnable);
            }

            try {
                synchronized (mPauseLockObj) {
                    // Waits until resumed or stopped. An interrupt is treated as a wakeup.
                    while (mPause && mPlaying) {
                        mPauseLockObj.wait();
                    }
                }
            } catch (InterruptedException e) {
                // ignore
            }

            // A stop during the pause ends decoding here. Otherwise a resume is posted if the
            // state is Pause.
            if (!mPlaying) {
                return false;
            }

            if (mPlayState == PlayState.Pause) {
                mHandler.post(onResumeRunnable);
            }
        }
        return true;
    }

    private Runnable onPauseRunnable = new Runnable() {

        @Override
        public void run() {
            onPlayPause();
        }
    };

    private Runnable onResumeRunnable = new Runnable() {

        @Override
        public void run() {
            onPlayResume();
        }
    };

    PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // IDLE clears the conflict and resumes only a pause this listener caused. RINGING sets
            // the conflict and pauses active playback. Other call states leave the flags as they
            // are, so the conflict lasts until IDLE.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    mAudioConflict = false;
                    if (mAudioConflictPaused && mPlayState == PlayState.Pause) {
                        resume();
                    }
                    mAudioConflictPaused = false;
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    mAudioConflict = true;
                    if (mPlayState == PlayState.Playing) {
                        pause();
                        mAudioConflictPaused = true;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Performs no decoding: it reads the file in mMinBufferSize chunks and stops at end of file or
     * when the listener returns false. Errors while closing the stream are ignored.
     */
    public static class AudioDecoderDefault implements AudioDecoder {

        private int mMinBufferSize;

        public AudioDecoderDefault(int minBufferSize) {
            mMinBufferSize = minBufferSize;
        }

        @Override
        public void decode(File audioFile, DecodeListener listener) throws IOException {

            FileInputStream inputStream = new FileInputStream(audioFile);
            try {
                byte[] tempBuffer = new byte[mMinBufferSize];
                int length = 0;
                while ((length = inputStream.read(tempBuffer)) > 0) {
                    if (!listener.onDecoded(tempBuffer, 0, length)) {
                        break;
                    }
                }
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }

        }
    }
}
