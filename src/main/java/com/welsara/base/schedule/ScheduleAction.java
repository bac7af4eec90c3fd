package com.welsara.base.schedule;

import android.content.Context;

/**
 * Implementations need an accessible no-argument constructor, because the receiver creates them by
 * reflection.
 */
public interface ScheduleAction {

    /**
     * <strong>DO NOT USE MEMORY CACHE OR STORE DATA in ScheduleAction</strong>
     * This method is called by receiver, which can be destroyed at any time after the method return.
     *
     * @param param the schedule parameter
     */
    void doScheduleAction(Context context, ScheduleParam param);
}
