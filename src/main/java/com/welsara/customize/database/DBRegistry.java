/*
 * Sets up the shared database registry with its name, version, sync column names and the
 * DBDataProcess, then lets modules add their own database config. It also opens a per-user
 * database named after the current user id.
 */
package com.welsara.customize.database;

import android.content.Context;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.database.DatabaseHandler;
import com.welsara.base.database.DatabaseRegistry;
import com.welsara.base.database.config.SyncConfig;
import com.welsara.modules.ModuleRegistry;

public class DBRegistry extends DatabaseRegistry {

    public static void doGeneralRegistry(Context context) {
        setDatabaseName("default.db");
        setDatabaseVersion(1);
        registerSyncConfig(new SyncConfig("uuid", "id", "update_at", "modified_flag", "delete_flag"));
        registerDataProcess(new DBDataProcess());

        ModuleRegistry.configDatabase(context);
    }

    public static DBDataProcess getDataProcess() {
        return (DBDataProcess) DatabaseRegistry.getDataProcess();
    }

    public static boolean createUserDatabase(DatabaseHandler dbHandler) {
        int uid = BaseApplication.getInstance().getCurrentUserId();
        // An id of 0 is treated as no user, so any open database is closed and false returned;
        // user 42 would instead get a database named "42".
        if (uid == 0) {
            dbHandler.closeDB();
            return false;
        }
        return dbHandler.createDatabase(String.valueOf(uid));
    }

}
