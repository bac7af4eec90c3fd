/*
 * Creates the sms_template table for databases reaching version 30108, using a single create call
 * on the table registry; no columns are altered and no existing rows are copied or touched.
 */
package com.welsara.config.dbupgrade;

import com.welsara.base.database.DatabaseHelper;
import com.welsara.base.database.DatabaseProxy;
import com.welsara.base.database.DatabaseUpgrade;
import com.welsara.customize.database.DBRegistry;

/**
 * 新模版数据表的创建。
 */
public class Upgrade30108 extends DatabaseUpgrade {

    public static final int VERSION_CODE = 30108;

    public Upgrade30108() {
        super(VERSION_CODE);
    }

    @Override
    protected void doUpgrade(DatabaseHelper helper, DatabaseProxy db, int oldVersion, int newVersion) {
        createNewTables(helper, db);
    }

    private void createNewTables(DatabaseHelper helper, DatabaseProxy db) {
        // 处理短信模版
        DBRegistry.getTableProcess().create(db, "sms_template");

    }

}
