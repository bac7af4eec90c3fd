package com.welsara.modules.calendar.view.models;

/**
 * Holder of one animation of the calendar view. onAnimate receives the progress from 0 to 1,
 * onFinish is called once when the animation ends or is aborted.
 */
public abstract class AbstractViewHolder {

    protected abstract void onAnimate(float progress);

    public abstract void onFinish(boolean abort);
}
