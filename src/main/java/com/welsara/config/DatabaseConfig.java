/*
 * Sets up the local database in a fixed order: general registration, the schema version, the
 * schema upgrade steps, and last the per-user database name taken from the current user id.
 */
package com.welsara.config;

import android.content.Context;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.database.DatabaseRegistry;
import com.welsara.config.dbupgrade.Upgrade258;
import com.welsara.config.dbupgrade.Upgrade268;
import com.welsara.config.dbupgrade.Upgrade278;
import com.welsara.config.dbupgrade.Upgrade288;
import com.welsara.config.dbupgrade.Upgrade2910;
import com.welsara.config.dbupgrade.Upgrade298;
import com.welsara.config.dbupgrade.Upgrade30000;
import com.welsara.config.dbupgrade.Upgrade30100;
import com.welsara.config.dbupgrade.Upgrade30108;
import com.welsara.config.dbupgrade.Upgrade30109;
import com.welsara.config.dbupgrade.Upgrade30113;
import com.welsara.config.dbupgrade.Upgrade30502;
import com.welsara.customize.database.DBRegistry;

public class DatabaseConfig {

    public static void configDatabase(Context context) {
        DBRegistry.doGeneralRegistry(context);
        DBRegistry.setDatabaseVersion(30135);

        DBRegistry.registerUpgrades(new Upgrade258(), new Upgrade268(), new Upgrade278(),
                new Upgrade288(), new Upgrade298(), new Upgrade2910(), new Upgrade30000(),
                new Upgrade30100(),
                new Upgrade30108(), new Upgrade30109(), new Upgrade30113(), new Upgrade30502());

        applyUserDatabase();
    }

    /**
     * The database name is the decimal form of the current user id, e.g. id 42 gives the name
     * "42". Calling this again picks up whatever id the application reports at that moment.
     */
    public static void applyUserDatabase() {
        DatabaseRegistry.setDatabaseName(String.valueOf(BaseApplication.getInstance().getCurrentUserId()));
    }
}
