/*
 * Manages SQLite triggers for every registered table by handing each TableConfig to an ordered
 * list of DatabaseTriggerBuilder objects. Each builder gets this process, so it can read the
 * shared name prefix and call dropTrigger. The constructor installs the delete, update and sync-id
 * builders. Callers can add builders, remove them by class, or change the prefix, and these fluent
 * setters must run before createAll to take effect. recreateAll first removes every trigger found
 * in sqlite_master, then rebuilds them from the current builders.
 */
package com.welsara.base.database.process;

import android.database.Cursor;

import com.welsara.base.database.DatabaseProxy;
import com.welsara.base.database.DatabaseRegistry;
import com.welsara.base.database.DatabaseTriggerBuilder;
import com.welsara.base.database.config.TableConfig;
import com.welsara.base.database.trigger.DeleteTriggerBuilder;
import com.welsara.base.database.trigger.UpdateSyncIdTriggerBuilder;
import com.welsara.base.database.trigger.UpdateTriggerBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TriggerProcess extends BaseProcess {

    /**
     * Builders read this prefix when naming triggers, e.g. "tr_" + "order" + "_del".
     */
    private String mTriggerNamePrefix = "tr_";
    /**
     * List order is the order in which builders run for each table in create().
     */
    private List<DatabaseTriggerBuilder> mTriggerBuilders = new ArrayList<>();

    public TriggerProcess() {
        // Three default builders are installed. Use unregisterTriggerBuilder to drop one of them.
        registerTriggerBuilder(new DeleteTriggerBuilder());
        registerTriggerBuilder(new UpdateTriggerBuilder());
        registerTriggerBuilder(new UpdateSyncIdTriggerBuilder());
    }

    /**
     * 设置触发器名称前缀
     * 
     * @param triggerNamePrefix
     */
    public TriggerProcess setTriggerNamePrefix(String triggerNamePrefix) {
        this.mTriggerNamePrefix = triggerNamePrefix;
        return this;
    }

    /**
     * 注册触发器构建者
     * 
     * @param triggerBuilder
     */
    public TriggerProcess registerTriggerBuilder(DatabaseTriggerBuilder triggerBuilder) {
        mTriggerBuilders.add(triggerBuilder);
        return this;
    }

    /**
     * 注销掉某个类型的触发器构建者
     * 
     * @param builderClass
     */
    public TriggerProcess unregisterTriggerBuilder(Class<? extends DatabaseTriggerBuilder> builderClass) {
        Iterator<DatabaseTriggerBuilder> iterator = mTriggerBuilders.iterator();
        while (iterator.hasNext()) {
            DatabaseTriggerBuilder builder = iterator.next();
            // Matches the exact runtime class only, so subclasses of builderClass stay registered.
            // Every matching instance is removed.
            if (builder.getClass() == builderClass) {
                iterator.remove();
            }
        }
        return this;
    }

    /**
     * 重新创建
     * 
     * @param db
     */
    public void recreateAll(DatabaseProxy db) {
        // Dropping first clears triggers whose names or definitions have changed, which createAll
        // alone would leave behind.
        dropAll(db);
        createAll(db);
    }

    /**
     * 创建数据库全部的触发器
     * 
     * @param db
     */
    public void createAll(DatabaseProxy db) {
        for (TableConfig tableConfig : DatabaseRegistry.getTableConfigs()) {
            create(db, tableConfig);
        }
    }

    /**
     * 为单个表创建触发器
     * 
     * @param db
     * @param tableConfig
     */
    public void create(DatabaseProxy db, TableConfig tableConfig) {
        for (DatabaseTriggerBuilder triggerBuilder : mTriggerBuilders) {
            // A null interest list means the builder applies to every table. Otherwise the config
            // must be in the builder's list, as judged by contains().
            if (triggerBuilder.getInterestingTables() == null ||
                    triggerBuilder.getInterestingTables().contains(tableConfig)) {
                triggerBuilder.create(this, db, tableConfig);
            }
        }
    }

    public void dropAll(DatabaseProxy db) {
        // Drops every trigger in the database, not only those carrying this process's prefix.
        for (String name : loadAllTriggers(db)) {
            dropTrigger(db, name);
        }
    }

    private List<String> loadAllTriggers(DatabaseProxy db) {
        List<String> result = new ArrayList<String>();
        // sqlite_master holds the schema of the connected database. Filtering on type 'trigger'
        // returns the name of each trigger.
        Cursor cursor = db.rawQuery("select name from sqlite_master where type = 'trigger';", null);
        try {
            while (cursor.moveToNext()) {
                result.add(cursor.getString(0));
            }
            return result;
        }
        finally {
            // Closing in finally releases the cursor even if reading a row throws.
            cursor.close();
        }
    }

    public void dropTrigger(DatabaseProxy db, String name) {
        db.execSQL("drop trigger if exists " + name);
    }

    @Override
    public void register() {
        DatabaseRegistry.registerTriggerProcess(this);
    }

    public String getTriggerNamePrefix() {
        return mTriggerNamePrefix;
    }

}
