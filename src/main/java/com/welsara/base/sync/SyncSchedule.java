/*
 * Describes which action to sync and how. It is built through the factories and adjusted by the
 * chained cancel and manual setters before being passed to Sync.
 */
package com.welsara.base.sync;

public class SyncSchedule {

    public Class<? extends SyncAction> actionClass;

    public SyncMode mode;

    /**
     * Period in seconds given to addPeriodicSync, used only when mode is Periodic and hour is -1.
     */
    public long frequency;

    /**
     * An hour of day (0 to 23) selects daily scheduling. -1 selects periodic.
     */
    public int hour;

    /**
     * When set, Sync removes a matching periodic registration and adds none; for an immediate
     * schedule it requests nothing.
     */
    public boolean cancel;

    /**
     * Becomes StartMode Manual in the request extras, which the default precondition always lets
     * through; only immediate requests carry it.
     */
    public boolean manual;

    public static SyncSchedule immediate(Class<? extends SyncAction> actionClass) {
        // Hour 0 has no effect here, because Sync checks for Immediate mode before it looks at
        // hour.
        return new SyncSchedule(actionClass, SyncMode.Immediate, 0, 0);
    }

    public static SyncSchedule periodic(Class<? extends SyncAction> actionClass, long frequency) {
        return new SyncSchedule(actionClass, SyncMode.Periodic, frequency, -1);
    }

    public static SyncSchedule daily(Class<? extends SyncAction> actionClass, int hourOfDay) {
        // Frequency 0 is unused, because the daily branch registers its own one-hour period.
        return new SyncSchedule(actionClass, SyncMode.Periodic, 0, hourOfDay);
    }

    private SyncSchedule(Class<? extends SyncAction> actionClass, SyncMode mode, long frequency, int hour) {
        this.actionClass = actionClass;
        this.mode = mode;
        this.frequency = frequency;
        this.hour = hour;
    }

    public SyncSchedule cancel() {
        this.cancel = true;
        return this;
    }

    public SyncSchedule manual(boolean manual) {
        this.manual = manual;
        return this;
    }

    public SyncSchedule manual() {
        return manual(true);
    }

    public enum SyncMode {
        Immediate, Periodic
    }

}
