/*
 * Six per-step flags for New7DaysStep6Activity; New7DaysUtil.setp6 sets one to 1, and nonzero
 * shows as done.
 */
package com.welsara.modules.activities.new7days;

public class New7DaysStep6Bean {
    /**
     * {
     * "step6Status":0,
     * "step5Status":0,
     * "step4Status":0,
     * "step3Status":0,
     * "step2Status":0,
     * "step1Status":0
     * }
     */

    int step6Status;
    int step5Status;
    int step4Status;
    int step3Status;
    int step2Status;
    int step1Status;
}
