/*
 * Holds process-wide static settings for the database layer: the name and version DatabaseHandler
 * opens with, table configs by table name, the sync config, the table, trigger and data process
 * objects, and the upgrade list DatabaseHelper runs. Each process starts as a default instance
 * that a register call replaces. Values are read at the moment they are used, so registration must
 * happen before the database is first opened.
 */
package com.welsara.base.database;

import com.welsara.base.database.config.SyncConfig;
import com.welsara.base.database.config.TableConfig;
import com.welsara.base.database.process.DataProcess;
import com.welsara.base.database.process.TableProcess;
import com.welsara.base.database.process.TriggerProcess;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseRegistry {
    private static String databaseName = "database.db";

    /**
     * 0 means unset: createDatabase throws while the version is 0 or below.
     */
    private static int databaseVersion = 0;

    /**
     * Insertion-ordered, so getTableConfigs iterates in registration order; registering a table
     * name again replaces its config but keeps its first position.
     */
    private static Map<String, TableConfig> mTableConfigs =
            new LinkedHashMap<String, TableConfig>();

    private static SyncConfig mSyncConfig = new SyncConfig();

    private static TableProcess mTableProcess = new TableProcess();

    private static TriggerProcess mTriggerProcess = new TriggerProcess();

    private static DataProcess mDataProcess = new DataProcess();

    /**
     * Run in list order by onUpgrade; the same instance added twice, through register and
     * registerUpgrades, runs twice.
     */
    private static List<DatabaseUpgrade> mUpgrades = new ArrayList<DatabaseUpgrade>();

    public static void setDatabaseName(String name) {
        databaseName = name;
    }

    public static void setDatabaseVersion(int version) {
        databaseVersion = version;
    }

    public static void registerTableConfig(TableConfig config) {
        mTableConfigs.put(config.getTableName(), config);
    }

    public static void registerSyncConfig(SyncConfig config) {
        mSyncConfig = config;
    }

    public static void registerTableProcess(TableProcess process) {
        mTableProcess = process;
    }

    public static void registerTriggerProcess(TriggerProcess process) {
        mTriggerProcess = process;
    }

    public static void registerDataProcess(DataProcess process) {
        mDataProcess = process;
    }

    public static void registerUpgrades(DatabaseUpgrade... upgrades) {
        for (DatabaseUpgrade upgrade : upgrades) {
            registerUpgrade(upgrade);
        }
    }

    static void registerUpgrade(DatabaseUpgrade upgrade) {
        mUpgrades.add(upgrade);
    }

    public static String getDatabaseName() {
        return databaseName;
    }

    public static int getDatabaseVersion() {
        return databaseVersion;
    }

    public static TableConfig getTableConfig(String tableName) {
        TableConfig config = mTableConfigs.get(tableName);
        // Unknown names fail fast rather than return null.
        if (config == null) {
            throw new IllegalStateException("Parent table not registerred: " + tableName);
        }
        return config;
    }

    public static Collection<TableConfig> getTableConfigs() {
        // A live view of the map, not a copy.
        return mTableConfigs.values();
    }

    public static SyncConfig getSyncConfig() {
        return mSyncConfig;
    }

    public static TableProcess getTableProcess() {
        return mTableProcess;
    }

    public static TriggerProcess getTriggerProcess() {
        return mTriggerProcess;
    }

    public static DataProcess getDataProcess() {
        return mDataProcess;
    }

    public static List<DatabaseUpgrade> getUpgrades() {
        return mUpgrades;
    }
}
