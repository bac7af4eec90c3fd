/*
 * Lifecycle events a player reports, from start through stop.
 */
package com.welsara.base.media.play;

public interface PlayCallback {

    public void onPlayStart();
    public void onPlaying(int duration);
    public void onPlayPause();
    public void onPlayResume();
    public void onPlayStop(boolean success);
}
