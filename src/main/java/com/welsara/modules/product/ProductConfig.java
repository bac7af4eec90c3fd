/*
 * Configures the product module: it declares database settings for the product and product-trading
 * tables and registers both with batch sync, while initial data, provider and push setup do
 * nothing.
 */
package com.welsara.modules.product;

import android.content.Context;

import com.welsara.base.database.DatabaseProxy;
import com.welsara.base.datasync.batch.BatchSyncRegistry;
import com.welsara.customize.database.DBTableAssociationConfig;
import com.welsara.customize.database.DBTableConfig;
import com.welsara.modules.ModuleConfig;
import com.welsara.modules.product.data.columns.ProductColumns;
import com.welsara.modules.product.data.columns.ProductTradingColumns;
import com.welsara.modules.product.data.mapper.ProductMapper;
import com.welsara.modules.product.data.mapper.ProductTradingMapper;

public class ProductConfig implements ModuleConfig {

    @Override
    public void createInitialData(Context context, DatabaseProxy db) {

    }

    @Override
    public void configDatabase(Context context) {
        // The product table is indexed on id, marked syncable and given a "document" association
        // through assoc_id, with type column assoc_type fixed at 13 and the default trigger.
        new DBTableConfig(ProductColumns.INSTANCE)
                .index("id")
                .setSyncable(true)
                .addAssociation("document", new DBTableAssociationConfig("assoc_id")
                        .withType("assoc_type", 13)
                        .triggerDefault());

        // Each trading row links to its product through product_id.
        new DBTableConfig(ProductTradingColumns.INSTANCE)
                .index("id")
                .setSyncable(true)
                .associate("product", new DBTableAssociationConfig("product_id").triggerDefault());
    }

    @Override
    public void configProvider(Context context) {

    }

    @Override
    public void configPush(Context context) {

    }

    @Override
    public void configDataSync(Context context) {
        // Each table is registered with its mapper under a sync name equal to its table name.
        BatchSyncRegistry.registerSync(ProductColumns.INSTANCE, new ProductMapper(), "product");
        BatchSyncRegistry.registerSync(ProductTradingColumns.INSTANCE, new ProductTradingMapper(),
                "product_trading");
    }

}
