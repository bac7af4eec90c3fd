/*
 * Carries the scenario a provider operation runs under, defaulting to user operation; the setter
 * returns this so calls can be chained.
 */
package com.welsara.base.provider;

import com.welsara.base.Global;

public class ProviderContext {

    public static final int SCENARIOS_USER_OPERATION = 1;

    public static final int SCENARIOS_DB_UPGRADE = 2;

    public static final int SCENARIOS_BATCH_SYNC = 3;

    private Global.Scenarios mScenarios = Global.Scenarios.UserOperation;

    public Global.Scenarios getScenarios() {
        return mScenarios;
    }

    public ProviderContext setScenarios(Global.Scenarios scenarios) {
        mScenarios = scenarios;
        return this;
    }

}
