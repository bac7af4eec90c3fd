/*
 * Passes 36 to the base class with an empty doUpgrade, so this step runs no statements and changes
 * no data.
 */
package com.welsara.config.dbupgrade;

import com.welsara.base.database.DatabaseHelper;
import com.welsara.base.database.DatabaseProxy;
import com.welsara.base.database.DatabaseUpgrade;

public class Upgrade2910 extends DatabaseUpgrade {

    public Upgrade2910() {
        super(36);
    }

    @Override
    protected void doUpgrade(DatabaseHelper helper, DatabaseProxy proxy, int oldVersion, int newVersion) {
    }
}
