/*
 * ScheduleAction that keeps rescheduling itself: testSchedule queues a run 30 minutes ahead
 * carrying a bundle with 123456 under "sampledata", and each delivered run logs that value and
 * calls testSchedule again.
 */
package com.welsara.base.schedule;

import android.content.Context;
import android.os.Bundle;

import com.welsara.base.util.Logger;

/**
 * Simple test class for scheduling: each run logs its sample data and schedules the next run.
 */
public class SchedulerTest implements ScheduleAction {

    private static final String TAG = "SchedulerTest";

    @Override
    public void doScheduleAction(Context context, ScheduleParam param) {
        Logger.i(TAG, "Data sampledata: " + param.getData().getInt("sampledata"));
        testSchedule(context);
    }

    public static void testSchedule(Context context) {
        Logger.i(TAG, "Testing schedule");
        Bundle data = new Bundle();
        int sampledata = 123456;
        data.putInt("sampledata", sampledata);
        // 30 * 60 * 1000 is 1,800,000 ms. No action, type or id is set, so every reschedule builds
        // the same URI and intent identity as the last one.
        Scheduler.schedule(context, new ScheduleParam(SchedulerTest.class).delay(30 * 60 * 1000).data(data));
    }

}
