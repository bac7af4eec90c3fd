/*
 * Wires the order module into the app's shared infrastructure, with one hook for each setup phase.
 * configDatabase declares the orders, order_payment and order_tracking tables with an index on id,
 * a sync flag, and associations that link each table to related tables. configProvider registers
 * two payment queries. configDataSync connects each table's columns type to a mapper under a sync
 * name. createInitialData seeds the preset order-status tags, and configPush registers nothing.
 */
package com.welsara.modules.order;

import android.content.Context;

import com.welsara.base.database.DatabaseProxy;
import com.welsara.base.datasync.batch.BatchSyncRegistry;
import com.welsara.base.provider.ProviderRegistry;
import com.welsara.common.Type;
import com.welsara.customize.database.DBTableAssociationConfig;
import com.welsara.customize.database.DBTableConfig;
import com.welsara.modules.ModuleConfig;
import com.welsara.modules.order.data.columns.OrderColumns;
import com.welsara.modules.order.data.columns.OrderPaymentColumns;
import com.welsara.modules.order.data.columns.OrderTrackingColumns;
import com.welsara.modules.order.data.mapper.OrderMapper;
import com.welsara.modules.order.data.mapper.OrderPaymentMapper;
import com.welsara.modules.order.data.mapper.OrderTrackingMapper;
import com.welsara.modules.order.provider.OrderPaymentSelfQuery;
import com.welsara.modules.order.provider.OrderPaymentWithRemindQuery;
import com.welsara.modules.tags.TagTypes;
import com.welsara.modules.tags.TagsConfig;

public class OrderConfig implements ModuleConfig {

    @Override
    public void configDatabase(Context context) {
        // Orders link to customer through customer_id, and to product_trading, document and
        // agenda_link through assoc_id with assoc_type set to Type.ORDER. The agenda link uses a
        // raw condition built by String.format: "id in (select agenda_id from agenda_link link
        // where link.assoc_type = 17 and link.assoc_id = old.id)". In SQLite, old.id resolves only
        // inside a trigger body. Unlike the other four, the agenda_link association does not call
        // triggerDefault().
        new DBTableConfig(OrderColumns.INSTANCE)
                .index("id")
                .setSyncable(true)
                .associate(
                        "customer",
                        new DBTableAssociationConfig(OrderColumns.COLUMN_CUSTOMER_ID).triggerDefault())
                .addAssociation(
                        "product_trading",
                        new DBTableAssociationConfig("assoc_id").withType(
                                "assoc_type",
                                Type.ORDER).triggerDefault())
                .addAssociation(
                        "document",
                        new DBTableAssociationConfig("assoc_id").withType(
                                "assoc_type",
                                Type.ORDER).triggerDefault())
                .addAssociation(
                        "agenda_link",
                        new DBTableAssociationConfig("assoc_id").withType(
                                "assoc_type",
                                Type.ORDER))
                .addAssociation(
                        "agenda",
                        new DBTableAssociationConfig(null)
                        .withType(
                                String.format("id in (select %s from %s link where link.%s = %s and link.%s = old.id)",
                                        "agenda_id",
                                        "agenda_link",
                                        "assoc_type",
                                        17,
                                        "assoc_id"))
                        .triggerDefault());

        // Payments belong to an order through order_id. Reminds are linked through assoc_uuid, a
        // uuid column rather than an integer id, with assoc_type set to Type.ORDER_PAYMENT.
        new DBTableConfig(OrderPaymentColumns.INSTANCE)
                .index("id")
                .setSyncable(true)
                .associate(
                        OrderColumns.TABLE_NAME,
                        new DBTableAssociationConfig(OrderPaymentColumns.COLUMN_ORDER_ID).triggerDefault())
                .addAssociation(
                        "remind",
                        new DBTableAssociationConfig("assoc_uuid").withType(
                                "assoc_type",
                                Type.ORDER_PAYMENT).triggerDefault());

        // Tracking entries belong to an order through order_id and have no other associations.
        new DBTableConfig(OrderTrackingColumns.INSTANCE)
                .index("id")
                .setSyncable(true)
                .associate(
                        OrderColumns.TABLE_NAME,
                        new DBTableAssociationConfig(OrderTrackingColumns.COLUMN_ORDER_ID).triggerDefault());
    }

    @Override
    public void configProvider(Context context) {
        // Both queries are registered as instances in ProviderRegistry; lookups by callers depend
        // on this having run.
        ProviderRegistry.register(new OrderPaymentSelfQuery());
        ProviderRegistry.register(new OrderPaymentWithRemindQuery());
    }

    @Override
    public void configDataSync(Context context) {
        // Each sync name given here equals the TABLE_NAME of its columns class, and each mapper is
        // paired with the columns type of the same entity.
        BatchSyncRegistry.registerSync(OrderColumns.INSTANCE, new OrderMapper(), "orders");
        BatchSyncRegistry.registerSync(OrderPaymentColumns.INSTANCE, new OrderPaymentMapper(), "order_payment");
        BatchSyncRegistry.registerSync(OrderTrackingColumns.INSTANCE, new OrderTrackingMapper(), "order_tracking");
    }

    /**
     * The order module registers nothing for push.
     */
    @Override
    public void configPush(Context context) {
    }

    @Override
    public void createInitialData(Context context, DatabaseProxy db) {
        // Runs only when initial data is created, and writes through the db passed in.
        initOrderStatusTags(db);
    }

    private void initOrderStatusTags(DatabaseProxy db) {
        // Stores five preset order status labels when initial data is created.
        TagsConfig.initPresetTags(db, TagTypes.ORDER_STATUS_TYPE,
                "未开始",
                "执行中",
                "中止",
                "成功结束",
                "取消"
        );
    }
}
