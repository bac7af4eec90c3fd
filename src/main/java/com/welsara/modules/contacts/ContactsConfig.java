/*
 * Registers the call-log and message tables with the shared database, provider and batch-sync
 * registries as one module. Both tables get the same database setup: an index on "id", sync
 * enabled, and a "customer" association keyed on the column that holds the other party's id. Push
 * setup and initial data are left empty.
 */
package com.welsara.modules.contacts;

import android.content.Context;

import com.welsara.base.database.DatabaseProxy;
import com.welsara.base.datasync.batch.BatchSyncRegistry;
import com.welsara.base.provider.ProviderRegistry;
import com.welsara.customize.database.DBTableAssociationConfig;
import com.welsara.customize.database.DBTableConfig;
import com.welsara.modules.ModuleConfig;
import com.welsara.modules.contacts.data.columns.CallLogColumns;
import com.welsara.modules.contacts.data.columns.MessageColumns;
import com.welsara.modules.contacts.data.mapper.CallLogMapper;
import com.welsara.modules.contacts.data.mapper.MessageLogMapper;
import com.welsara.modules.contacts.provider.CallQuery;
import com.welsara.modules.contacts.provider.MessageQuery;

public class ContactsConfig implements ModuleConfig {

    @Override
    public void configDatabase(Context context) {
        // called_id links each call row to a customer, and messages use contact_id for the same
        // link.
        new DBTableConfig(CallLogColumns.INSTANCE)
                .index("id")
                .setSyncable(true)
                .associate("customer", new DBTableAssociationConfig(CallLogColumns.COLUMN_CALLED_ID).triggerDefault());

        new DBTableConfig(MessageColumns.INSTANCE)
                .index("id")
                .setSyncable(true)
                .associate("customer", new DBTableAssociationConfig(MessageColumns.COLUMN_CONTACT_ID).triggerDefault());
    }

    @Override
    public void configProvider(Context context) {
        // Calls are queried per company and per deal, and messages per customer and per deal.
        ProviderRegistry.register(CallQuery.instanceForCompany);
        ProviderRegistry.register(CallQuery.instanceForDeal);
        ProviderRegistry.register(MessageQuery.instanceForCustomer);
        ProviderRegistry.register(MessageQuery.instanceForDeal);
    }

    @Override
    public void configDataSync(Context context) {
        // Each table is paired with its mapper under the name "call" or "message".
        BatchSyncRegistry.registerSync(CallLogColumns.INSTANCE, new CallLogMapper(), "call");
        BatchSyncRegistry.registerSync(MessageColumns.INSTANCE, new MessageLogMapper(), "message");
    }

    @Override
    public void configPush(Context context) {
    }

    @Override
    public void createInitialData(Context context, DatabaseProxy proxy) {
    }

}
