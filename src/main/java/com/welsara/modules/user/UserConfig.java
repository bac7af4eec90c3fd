/*
 * Connects the user module to the app's database, content providers and batch sync. configDatabase
 * declares the users, user_extension and user_customer_link tables, and configProvider registers
 * three query providers. configDataSync registers batch sync for the extension and link tables.
 * The push and initial-data hooks are empty.
 */
package com.welsara.modules.user;

import android.content.Context;

import com.welsara.base.database.DatabaseProxy;
import com.welsara.base.datasync.batch.BatchSyncRegistry;
import com.welsara.base.provider.ProviderRegistry;
import com.welsara.customize.database.DBTableAssociationConfig;
import com.welsara.customize.database.DBTableConfig;
import com.welsara.modules.ModuleConfig;
import com.welsara.modules.user.data.columns.UserColumns;
import com.welsara.modules.user.data.columns.UserCustomerLinkColumns;
import com.welsara.modules.user.data.columns.UserExtensionColumns;
import com.welsara.modules.user.data.mapper.UserCustomerLinkMapper;
import com.welsara.modules.user.data.mapper.UserExtensionMapper;
import com.welsara.modules.user.datasync.batch.UserExtensionDataPickup;
import com.welsara.modules.user.datasync.batch.UserExtensionDataStorage;
import com.welsara.modules.user.datasync.batch.UserExtensionPullCallback;
import com.welsara.modules.user.provider.UserCustomerCopyQuery;
import com.welsara.modules.user.provider.UserCustomerMasterQuery;
import com.welsara.modules.user.provider.UserSimpleInfoQuery;

public class UserConfig implements ModuleConfig {

    /**
     * Sync name for the extension table's registration. The link table is registered below with a
     * literal name instead.
     */
    public static final String SYNC_USER_EXTENSION = "user_extension";

    @Override
    public void configDatabase(Context context) {
        // table creator.
        new DBTableConfig(UserColumns.INSTANCE).index("id");
        // Only the extension and link tables are marked syncable, which matches their
        // isSyncEnabled overrides. The users table stays local.
        new DBTableConfig(UserExtensionColumns.INSTANCE).index("id").setSyncable(true);
        // Ties the link table to the users table through user_id and to the customer table through
        // customer_id, both with the default trigger setting.
        new DBTableConfig(UserCustomerLinkColumns.INSTANCE).index("id").setSyncable(true)
                .associate(UserColumns.TABLE_NAME, new DBTableAssociationConfig("user_id").triggerDefault())
                .associate("customer", new DBTableAssociationConfig(UserCustomerLinkColumns.COLUMN_CUSTOMER_ID).triggerDefault());
    }

    @Override
    public void configProvider(Context context) {
        ProviderRegistry.register(new UserSimpleInfoQuery());
        ProviderRegistry.register(new UserCustomerMasterQuery());
        ProviderRegistry.register(new UserCustomerCopyQuery());
    }

    @Override
    public void configPush(Context context) {
    }

    @Override
    public void configDataSync(Context context) {
        // The extension sync chains three handlers onto the registration result: a pickup for
        // push, a storage for pull and a callback for pull tasks.
        BatchSyncRegistry.registerSync(UserExtensionColumns.INSTANCE,
                new UserExtensionMapper(), SYNC_USER_EXTENSION)
                .setPushDataPickup(new UserExtensionDataPickup())
                .setPullDataStorage(new UserExtensionDataStorage())
                .setPullTaskCallback(new UserExtensionPullCallback());

        // The link table gets a mapper and a sync name but none of the pickup, storage or callback
        // handlers set above.
        BatchSyncRegistry.registerSync(UserCustomerLinkColumns.INSTANCE,
                new UserCustomerLinkMapper(), "user_customer_link");
    }

    @Override
    public void createInitialData(Context context, DatabaseProxy dbProxy) {

    }
}
