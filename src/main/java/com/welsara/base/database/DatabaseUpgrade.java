/*
 * One migration step, run by DatabaseHelper.onUpgrade for each registered instance. doUpgrade
 * applies only when the old version is below this step's version, so a step for 3 runs when
 * upgrading from 1 or 2 but not from 3.
 */
package com.welsara.base.database;

public abstract class DatabaseUpgrade {

    protected DatabaseLogr logr;

    private int mUpgradeVersion;

    public DatabaseUpgrade(int upgradeVersion) {
        logr = new DatabaseLogr(getClass());
        mUpgradeVersion = upgradeVersion;
    }

    public void checkUpgrade(DatabaseHelper helper, DatabaseProxy db, int oldVersion, int newVersion) {
        logr.d("Checking upgrade");
        if (oldVersion < mUpgradeVersion) {
            doUpgrade(helper, db, oldVersion, newVersion);
        }
    }

    protected abstract void doUpgrade(DatabaseHelper helper, DatabaseProxy db, int oldVersion, int newVersion);

    void setLogr(DatabaseLogr logr) {
        this.logr = logr;
    }

    public void register() {
        DatabaseRegistry.registerUpgrade(this);
    }
}
