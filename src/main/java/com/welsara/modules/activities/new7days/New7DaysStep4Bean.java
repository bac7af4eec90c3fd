/*
 * Three per-step flags for New7DaysStep4Activity; New7DaysUtil.setp4 sets them to 1.
 */
package com.welsara.modules.activities.new7days;

public class New7DaysStep4Bean {
    /**
     * {
     * "step3Status":0,
     * "step2Status":0,
     * "step1Status":0
     * }
     */

    int step3Status;
    int step2Status;
    int step1Status;
}
