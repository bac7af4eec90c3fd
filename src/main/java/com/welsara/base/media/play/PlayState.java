package com.welsara.base.media.play;

public enum PlayState {
    /**
     * Holds from construction until initPlayer, and again after onPlayerReleased.
     */
    Uninitialized,     //未初始化
    /**
     * Set after initPlayer and after onPlayStop.
     */
    Stoped,            //停止
    Pause,             //暂停
    Playing            //播放中
}
