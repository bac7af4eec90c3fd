/*
 * Builds and tears down the schema described by the TableConfig entries in DatabaseRegistry,
 * running the SQL through DatabaseProxy.execSQL. Creation goes table first, then that table's
 * indexes, and names can be resolved to configs through the registry. Drops use IF EXISTS, so they
 * are harmless on a missing table, and each index is dropped before it is created, so index
 * creation can be repeated. register() makes this instance the registry's table process.
 */
package com.welsara.base.database.process;

import com.welsara.base.database.DatabaseProxy;
import com.welsara.base.database.DatabaseRegistry;
import com.welsara.base.database.config.IndexConfig;
import com.welsara.base.database.config.TableConfig;

/**
 * 数据库表创建过程
 */
public class TableProcess extends BaseProcess {

    // <editor-fold desc="数据表的创建">

    /**
     * 创建全部数据表及索引
     * 
     * @param db
     */
    public void createAll(DatabaseProxy db) {
        // Tables must exist before their indexes, and createAllTables does not build indexes
        // itself, so this second pass adds them.
        createAllTables(db);
        createAllIndexes(db);
    }

    /**
     * 创建指定数据表
     *
     * @param db
     * @param tableNames
     */
    public void create(DatabaseProxy db, String... tableNames) {
        for (String tableName : tableNames) {
            // Unlike createAllTables, each table here also gets its indexes, because it goes
            // through createTable(TableConfig).
            createTable(db, DatabaseRegistry.getTableConfig(tableName));
        }
    }

    /**
     * 创建全部数据表
     * 
     * @param db
     */
    public void createAllTables(DatabaseProxy db) {
        for (TableConfig table : DatabaseRegistry.getTableConfigs()) {
            db.execSQL(table.getCreateTableSql());
        }
    }

    /**
     * 创建指定数据表
     * 
     * @param db
     * @param tableName
     */
    public void createTable(DatabaseProxy db, String tableName) {
        createTable(db, DatabaseRegistry.getTableConfig(tableName));
    }

    /**
     * 创建指定数据表
     * 
     * @param db
     * @param table
     */
    public void createTable(DatabaseProxy db, TableConfig table) {
        db.execSQL(table.getCreateTableSql());
        createIndex(db, table);
    }

    /**
     * 重新创建数据表
     * 
     * @param db
     * @param tableName
     */
    public void recreateTable(DatabaseProxy db, String tableName) {
        // The drop uses IF EXISTS, so recreating an absent table just creates it; any existing
        // rows are lost.
        dropTable(db, tableName);
        createTable(db, tableName);
    }

    // </editor-fold>

    // <editor-fold desc="删除数据表">

    /**
     * 删除全部表
     */
    public void dropAll(DatabaseProxy db) {
        dropAllTables(db);
    }

    public void dropAllTables(DatabaseProxy db) {
        for (TableConfig table : DatabaseRegistry.getTableConfigs()) {
            dropTable(db, table.getTableName());
        }
    }

    public void dropTables(DatabaseProxy db, String... tableNames) {
        for (String tableName : tableNames) {
            dropTable(db, tableName);
        }
    }

    public void dropTable(DatabaseProxy db, String tableName) {
        // IF EXISTS makes this a no-op for a missing table, so dropAllTables can run on a partly
        // built database.
        String sql = "drop table if exists " + tableName;
        db.execSQL(sql);
    }

    // </editor-fold>

    // <editor-fold desc="其他相关操作">

    public void createColumn(DatabaseProxy db, String tableName, String columnName, String columnType) {
        // The type text is inserted verbatim, e.g. ("user", "age", "integer") gives "alter table
        // user add age integer".
        db.execSQL(String.format("alter table %s add %s %s", tableName, columnName, columnType));
    }

    // </editor-fold>

    // <editor-fold desc="索引的创建">

    /**
     * 创建所有配置的表索引
     * 
     * @param db
     */
    public void createAllIndexes(DatabaseProxy db) {
        for (TableConfig tableConfig : DatabaseRegistry.getTableConfigs()) {
            createIndex(db, tableConfig);
        }
    }

    public void createIndex(DatabaseProxy db, String tableName) {
        createIndex(db, DatabaseRegistry.getTableConfig(tableName));
    }

    public void createIndex(DatabaseProxy db, TableConfig tableConfig) {
        // A table with no configured indices is skipped, rather than the loop failing on null.
        if (tableConfig.getIndices() == null) {
            return;
        }
        for (IndexConfig indexConfig : tableConfig.getIndices()) {
            createIndex(db, tableConfig, indexConfig);
        }
    }

    public void createIndex(DatabaseProxy db, TableConfig tableConfig, IndexConfig indexConfig) {
        createIndex(db, tableConfig.getTableName(), indexConfig.getColumns(), indexConfig.isUnique());
    }

    public void createIndex(DatabaseProxy db, String tableName, String[] columns, boolean unique) {
        // Example: table "user" with columns {"name", "age"} gives indexName "user_index_name_age"
        // and columnList ", name, age".
        String indexName = tableName + "_index";
        String columnList = "";
        for (String col : columns) {
            indexName = indexName + "_" + col;
            columnList = columnList + ", " + col;
        }

        // Dropping any index with the same name first lets this run again, e.g. after
        // recreateTable, without a name clash.
        db.execSQL("drop index if exists " + indexName);

        // substring(2) strips the leading ", ", so columns must not be empty or it throws. A
        // non-unique index yields "create  index" with an extra space, which SQLite accepts.
        String sql = String.format("create %s index %s on %s(%s)", unique ? "unique" : "", indexName, tableName,
                columnList.substring(2));
        db.execSQL(sql);
    }

    // </editor-fold>

    @Override
    public void register() {
        DatabaseRegistry.registerTableProcess(this);
    }

}
