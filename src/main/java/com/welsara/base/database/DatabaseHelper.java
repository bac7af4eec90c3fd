/*
 * Runs schema creation and migration through the pluggable steps held in DatabaseRegistry. On
 * first creation it builds tables, seeds data, then adds triggers. On a version change it hands
 * the old and new versions to each registered DatabaseUpgrade in registration order. Both
 * callbacks wrap the raw database in a DatabaseProxy and hold DatabaseHandler in upgrade mode
 * meanwhile, so code they reach sees this connection rather than opening another.
 */
package com.welsara.base.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welsara.base.provider.ProviderRegistry;

import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
    private Context mContext;

    private DatabaseLogr logr;

    public DatabaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
        logr = new DatabaseLogr(getClass());
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        logr.d("onCreate");
        DatabaseProxy proxy = new DatabaseProxy(db);
        doOnCreate(proxy);
    }

    private void doOnCreate(DatabaseProxy db) {
        DatabaseHandler.configUpgradeMode(mContext, this, db);
        logr.d("Creating tables");
        DatabaseRegistry.getTableProcess().createAll(db);
        logr.d("Initializing data");
        DatabaseRegistry.getDataProcess().initAll(mContext, db);
        logr.d("Creating triggers");
        DatabaseRegistry.getTriggerProcess().createAll(db);
        DatabaseHandler.cancelUpgradeMode(mContext);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        logr.d("onUpgrade, version " + oldVersion + " -> " + newVersion);

        DatabaseProxy db = new DatabaseProxy(sqLiteDatabase);
        // Disabled for the whole upgrade and re-enabled in the finally block, even if an upgrade
        // throws.
        ProviderRegistry.setPostUpdateInterceptorEnabled(false);
        DatabaseHandler.configUpgradeMode(mContext, this, db);
        try {
            List<DatabaseUpgrade> mUpgrades = DatabaseRegistry.getUpgrades();
            for (DatabaseUpgrade upgrade : mUpgrades) {
                // Each upgrade logs through this helper's logger instead of its own.
                upgrade.setLogr(logr);
                upgrade.checkUpgrade(this, db, oldVersion, newVersion);
            }
        } finally {
            DatabaseHandler.cancelUpgradeMode(mContext);
            ProviderRegistry.setPostUpdateInterceptorEnabled(true);
        }
    }

    public void rebuildDatabase(DatabaseProxy db) {
        // Same order as creation after dropping everything; triggers come last so seeding data
        // does not fire them.
        DatabaseRegistry.getTableProcess().dropAll(db);
        DatabaseRegistry.getTableProcess().createAll(db);
        DatabaseRegistry.getDataProcess().initAll(mContext, db);
        DatabaseRegistry.getTriggerProcess().createAll(db);
    }

    public void clearData(DatabaseProxy db) {
        DatabaseRegistry.getDataProcess().clearAllData(db);
    }
}
