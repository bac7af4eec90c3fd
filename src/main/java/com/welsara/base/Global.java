package com.welsara.base;

public class Global {
    /**
     * Tags the context an operation runs in.
     */
    public enum Scenarios {
        UserOperation,// general user operation
        DatabaseUpgrade,// database upgrade
        BatchSync// batch sync
    }
}
