/*
 * Base player that turns public play controls into calls on subclass hooks, gated by the shared
 * mPlayState. Public methods such as start, pause and stop only request work through the do*
 * hooks. State changes arrive through the PlayCallback methods, which subclasses call to report
 * events and which forward each event to an optional external callback. The lifecycle runs
 * initPlayer, start, pause/resume cycles and stop, then release. After release, onPlayerReleased
 * returns the state to Uninitialized. While mAudioConflict is set, start and resume are ignored.
 */
package com.welsara.base.media.play;

import android.content.Context;

import com.welsara.base.logging.Logr;

public abstract class AbsMediaPlayHelper implements PlayCallback {

    protected Logr logr = new Logr(getClass().getSimpleName());

    protected PlayState mPlayState = PlayState.Uninitialized;
    /**
     * While true, start and resume return early but pause still works. mAudioConflictPaused
     * records that a pause was caused by the conflict, so it can be undone once the conflict ends.
     */
    protected boolean mAudioConflict;
    protected boolean mAudioConflictPaused;

    protected Context mContext;

    protected PlayCallback mCallback;

    public AbsMediaPlayHelper(Context context) {
        mContext = context;
    }

    public void setLogger(Logr logger) {
        this.logr.setTarget(logger);
    }

    //and then doInitPlayer
    public void initPlayer() {
        logr.d("initPlayer");
        if (mPlayState == PlayState.Uninitialized) {
            logr.d("doInitPlayer");
            // The state becomes Stoped only after doInitPlayer returns, so if it throws, the state
            // stays Uninitialized and a later call tries again.
            doInitPlayer();
            mPlayState = PlayState.Stoped;
        }
    }

    //and then doStart
    public void start() {
        logr.d("start");
        if (mAudioConflict) {
            logr.d("Audio conflict");
            return;
        }

        // initPlayer does nothing once initialized, and stop ends any playback or pause in
        // progress before the new doStart.
        initPlayer();
        stop();

        logr.d("doStart");
        doStart();
        // The state is set to Playing as soon as doStart returns, not when audio output actually
        // begins.
        onPlayStart();
    }

    //and then doPause
    public void pause() {
        logr.d("pause");
        // This only requests a pause. The state changes to Pause when the subclass reports
        // onPlayPause.
        if (mPlayState == PlayState.Playing) {
            logr.d("doPause");
            doPause();
        }
    }

    //and then doResume
    public void resume() {
        logr.d("resume");
        if (mAudioConflict) {
            logr.d("Audio conflict");
            return;
        }

        if (mPlayState == PlayState.Pause) {
            logr.d("doResume");
            doResume();
        }
    }

    public void startOrResume() {
        logr.d("startOrResume");
        if (mPlayState == PlayState.Pause) {
            resume();
        } else {
            start();
        }
    }

    //and then doStop
    public boolean stop() {
        logr.d("stop");
        // Returns true only when doStop was issued. mPlayState keeps its value until the subclass
        // reports onPlayStop.
        if (mPlayState == PlayState.Playing || mPlayState == PlayState.Pause) {
            logr.d("doStop");
            doStop();
            return true;
        }
        return false;
    }

    public void startOrStop() {
        logr.d("startOrStop");
        if (mPlayState == PlayState.Playing || mPlayState == PlayState.Pause) {
            stop();
        } else {
            start();
        }
    }

    //and then doRelease
    public void release() {
        logr.d("release");
        // The state returns to Uninitialized only if doRelease leads to onPlayerReleased.
        if (mPlayState != PlayState.Uninitialized) {
            stop();
            logr.d("doRelease");
            doRelease();
        }
    }

    protected abstract void doInitPlayer();

    protected abstract void doStart();

    protected abstract void doPause();

    protected abstract void doResume();

    protected abstract void doStop();

    protected abstract void doRelease();

    public AbsMediaPlayHelper setCallback(PlayCallback callback) {
        mCallback = callback;
        return this;
    }

    @Override
    public void onPlayStart() {
        logr.d("onPlayStart");
        mPlayState = PlayState.Playing;
        if (mCallback != null) {
            mCallback.onPlayStart();
        }
    }

    @Override
    public void onPlaying(int duration) {
        logr.d("onPlaying " + duration);
        if (mCallback != null) {
            mCallback.onPlaying(duration);
        }
    }

    @Override
    public void onPlayPause() {
        // This guard fires the callback once when a pause is reported repeatedly. onPlayResume
        // guards the same way against repeated resumes.
        if (mPlayState == PlayState.Pause) {
            return;
        }

        logr.d("onPlayPause");
        mPlayState = PlayState.Pause;
        if (mCallback != null) {
            mCallback.onPlayPause();
        }
    }

    @Override
    public void onPlayResume() {
        if (mPlayState == PlayState.Playing) {
            return;
        }

        logr.d("onPlayResume");
        mPlayState = PlayState.Playing;
        if (mCallback != null) {
            mCallback.onPlayResume();
        }
    }

    @Override
    public void onPlayStop(boolean success) {
        logr.d("onPlayStop");
        mPlayState = PlayState.Stoped;
        if (mCallback != null) {
            mCallback.onPlayStop(success);
        }
    }

    public void onPlayerReleased() {
        logr.d("onPlayerReleased");
        mPlayState = PlayState.Uninitialized;
    }
}
