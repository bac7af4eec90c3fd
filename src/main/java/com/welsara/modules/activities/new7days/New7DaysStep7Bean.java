/*
 * Four per-step flags for New7DaysStep7Activity; setp7 sets them to 1, and nonzero shows as done.
 */
package com.welsara.modules.activities.new7days;

public class New7DaysStep7Bean {
    /**
     * {
     * "step4Status":0,
     * "step3Status":0,
     * "step2Status":0,
     * "step1Status":0
     * }
     */

    int step4Status;
    int step3Status;
    int step2Status;
    int step1Status;
}
