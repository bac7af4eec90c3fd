/*
 * Adds a color column to customer_group and assoc_uuid and mime_type columns to document, then
 * fills mime_type for existing documents. After that it creates the product and order tables,
 * recreates every trigger and seeds five preset status tags.
 */
package com.welsara.config.dbupgrade;

import com.welsara.base.database.DatabaseHelper;
import com.welsara.base.database.DatabaseProxy;
import com.welsara.base.database.DatabaseUpgrade;
import com.welsara.customize.database.DBRegistry;
import com.welsara.modules.tags.TagsConfig;

public class Upgrade30100 extends DatabaseUpgrade {

    public static final int VERSION_CODE = 30100;

    public Upgrade30100() {
        super(VERSION_CODE);
    }

    @Override
    protected void doUpgrade(DatabaseHelper helper, DatabaseProxy db, int oldVersion, int newVersion) {

        // 分组存放颜色
        DBRegistry.getTableProcess().createColumn(db, "customer_group", "group_color", "integer");

        DBRegistry.getTableProcess().createColumn(db, "document", "assoc_uuid", "varchar(64)");
        DBRegistry.getTableProcess().createColumn(db, "document", "mime_type", "varchar(32)");

        transferDocumentMimeType(helper, db); // Document 转换 mime_type 字段

        createNewTables(helper, db);  // newly create tables

    }

    private void transferDocumentMimeType(DatabaseHelper helper, DatabaseProxy db) {
        db.execSQL("update document set mime_type = 'image/*', modified_flag = 1, update_at = "
                + System.currentTimeMillis() + " where document_type = 1"
                + " and delete_flag = 0");

        db.execSQL("update document set mime_type = 'audio/*', modified_flag = 1, update_at = "
                + System.currentTimeMillis() + " where document_type = 2"
                + " and delete_flag = 0");
    }

    private void createNewTables(DatabaseHelper helper, DatabaseProxy db) {

        // 处理产品的更新
        DBRegistry.getTableProcess().create(db, "product");
        DBRegistry.getTableProcess().create(db, "product_trading");

        // 处理订单
        DBRegistry.getTableProcess().create(db, "orders");
        DBRegistry.getTableProcess().create(db, "order_payment");
        DBRegistry.getTableProcess().create(db, "order_tracking");

        // Runs after the product and order tables are created, so recreateAll works against the
        // full set of tables.
        DBRegistry.getTriggerProcess().recreateAll(db); // 重建所有的trigger

        // Init the preset status tags
        TagsConfig.initPresetTags(db, 805306370,
                "未开始", "执行中", "中止", "成功结束", "取消");

    }

}
