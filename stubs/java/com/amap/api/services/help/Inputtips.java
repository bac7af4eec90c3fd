/*
 * Stand-in for the AMap search SDK's Inputtips (address suggestions from the AMap geo cloud).
 * There is no geo cloud here: every request is answered afterwards on the main thread with no
 * tips and the network-error code (27).
 */
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.SearchUnavailable;

import java.util.List;

public class Inputtips {

    private InputtipsListener mListener;

    public Inputtips(Context context, InputtipsQuery query) {
    }

    public void setInputtipsListener(InputtipsListener listener) {
        mListener = listener;
    }

    public void requestInputtipsAsyn() {
        final InputtipsListener listener = mListener;
        if (listener != null) {
            SearchUnavailable.answerLater(() -> listener.onGetInputtips(null, SearchUnavailable.CODE));
        }
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int resultCode);
    }
}
