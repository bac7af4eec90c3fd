/*
 * Adds an integer call_record column with default 0 to the customer table, so every existing
 * customer row reads 0 after the upgrade; nothing else changes.
 */
package com.welsara.config.dbupgrade;

import com.welsara.base.database.DatabaseHelper;
import com.welsara.base.database.DatabaseProxy;
import com.welsara.base.database.DatabaseUpgrade;
import com.welsara.customize.database.DBRegistry;

/**
 * 客户表追加 call_record 字段。
 */
public class Upgrade30502 extends DatabaseUpgrade {

    public static final int VERSION_CODE = 30135;

    public Upgrade30502() {
        super(VERSION_CODE);
    }

    @Override
    protected void doUpgrade(DatabaseHelper helper, DatabaseProxy db, int oldVersion, int newVersion) {
        DBRegistry.getTableProcess().createColumn(db, "customer", "call_record", "integer default 0");

    }

}
