/*
 * Player that gives up playback to a competing holder via MutexController. acquireControl wraps
 * the caller's callback and registers this helper as the acquiring listener on the control it
 * gets. When onControlAcquiring arrives, it stops playback and releases the current control. If
 * something was playing, the release waits until onPlayStop reports that the worker has finished.
 */
package com.welsara.base.media.play;

import android.content.Context;

import com.welsara.base.control.MutexController;

public class AudioPlayMutexHelper extends AudioPlayHelper implements MutexController.MutexControllable, MutexController.ControlAcquiringListener {

    private MutexController mMutexController = new MutexController();
    private OnPlayStopListener mOnPlayStopListener;

    public AudioPlayMutexHelper(Context context) {
        super(context);
    }

    @Override
    public void acquireControl(MutexController.ControlAcquiringCallback callback, Object obj) {
        logr.d("acquireControl");
        mMutexController.acquireControl(new MutexController.ControlAcquiringCallbackProxy(callback) {
            @Override
            public void onControlHolding(MutexController.MutexControl control) {
                AudioPlayMutexHelper.this.logr.d("onControlHolding");
                super.onControlHolding(control);
            }

            @Override
            public void onControlAcquried(MutexController.MutexControl control) {
                AudioPlayMutexHelper.this.logr.d("onControlAcquried");
                // Registering here routes the control's onControlAcquiring calls to this helper.
                control.setControlAcquiringListener(AudioPlayMutexHelper.this);
                super.onControlAcquried(control);
            }

            @Override
            public void onControlAcquiringCancelled() {
                AudioPlayMutexHelper.this.logr.d("onControlAcquiringCancelled");
                super.onControlAcquiringCancelled();
            }
        }, obj);
    }

    @Override
    public void onControlAcquiring() {
        logr.d("onControlAcquiring");
        // true means playback was active and only a stop was requested, so the release is deferred
        // to onPlayStop. false means nothing was playing, so the control is released immediately.
        if (stop()) {
            mOnPlayStopListener = new OnPlayStopListener() {

                @Override
                public void onPlayStop() {
                    // Clears itself so each deferred stop releases the control only once.
                    mOnPlayStopListener = null;

                    AudioPlayMutexHelper.this.mMutexController.getCurrentControl().releaseControl();
                }
            };
        } else {
            AudioPlayMutexHelper.this.mMutexController.getCurrentControl().releaseControl();
        }
    }

    @Override
    public void onPlayStop(boolean success) {
        // super runs first, so the state is already Stoped when the control is released.
        super.onPlayStop(success);

        if (mOnPlayStopListener != null) {
            mOnPlayStopListener.onPlayStop();
        }
    }

    private interface OnPlayStopListener {
        public void onPlayStop();
    }
}
