/*
 * Plugs the card scanning module into the app's module setup. Of the five ModuleConfig hooks here,
 * only configDatabase does any work; the provider, push, data sync and initial data hooks are left
 * empty.
 */
package com.welsara.modules.cardscanning;

import android.content.Context;

import com.welsara.base.database.DatabaseProxy;
import com.welsara.customize.database.DBTableAssociationConfig;
import com.welsara.customize.database.DBTableConfig;
import com.welsara.modules.ModuleConfig;
import com.welsara.modules.cardscanning.data.columns.CardInfoColumns;

public class CardScanningConfig implements ModuleConfig {

    public static final String P_SIGN = "YOUR_P_SIGN";
    public static final String P_KEY = "YOUR_P_KEY";
    /**
     * Registers the card table through CardInfoColumns.INSTANCE, indexed on id and marked
     * syncable, with a "customer" association keyed on the customerId column.
     */
    @Override
    public void configDatabase(Context context) {
        // 模块数据表
        new DBTableConfig(CardInfoColumns.INSTANCE)
                .index("id").setSyncable(true)
                .associate("customer", new DBTableAssociationConfig(CardInfoColumns.COLUMN_CUSTOMER_ID).triggerClearAssoc());
    }

    @Override
    public void configProvider(Context context) {}

    @Override
    public void configPush(Context context) {}

    @Override
    public void configDataSync(Context context) {}

    @Override
    public void createInitialData(Context context, DatabaseProxy proxy) {}
}
