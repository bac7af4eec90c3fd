/*
 * Wires the agenda module into the app. It declares the agenda and agenda_link tables with their
 * associations and registers the agenda query and interceptor objects with ProviderRegistry. It
 * also registers both tables for batch sync with their mappers and seeds three preset agenda tags
 * when initial data is created. The INSTANCE singletons of AgendaColumns and AgendaLinkColumns tie
 * the database and sync registrations to the same tables.
 */
package com.welsara.modules.agenda;

import android.content.Context;

import com.welsara.base.database.DatabaseProxy;
import com.welsara.base.datasync.batch.BatchSyncRegistry;
import com.welsara.base.provider.ProviderRegistry;
import com.welsara.common.Type;
import com.welsara.customize.database.DBTableAssociationConfig;
import com.welsara.customize.database.DBTableConfig;
import com.welsara.modules.ModuleConfig;
import com.welsara.modules.agenda.data.columns.AgendaColumns;
import com.welsara.modules.agenda.data.columns.AgendaLinkColumns;
import com.welsara.modules.agenda.datasync.batch.AgendaLinkMapper;
import com.welsara.modules.agenda.datasync.batch.AgendaMapper;
import com.welsara.modules.agenda.provider.AgendaAssocQuery;
import com.welsara.modules.agenda.provider.AgendaCustomerQuery;
import com.welsara.modules.agenda.provider.AgendaEventCustomerQuery;
import com.welsara.modules.agenda.provider.AgendaRemindUpdateInterceptor;
import com.welsara.modules.agenda.provider.AgendaSelfQuery;
import com.welsara.modules.agenda.provider.AgendaWithAssocQuery;
import com.welsara.modules.agenda.provider.AgendaWithRemindAssocQuery;
import com.welsara.modules.agenda.provider.AgendaWithRemindQuery;
import com.welsara.modules.tags.TagTypes;
import com.welsara.modules.tags.TagsConfig;

public class AgendaConfig implements ModuleConfig {

    @Override
    public void configDatabase(Context context) {
        // The agenda table is indexed on id and marked syncable, in line with
        // AgendaColumns.isSyncEnabled returning true.
        new DBTableConfig(AgendaColumns.INSTANCE)
                .index("id")
                .setSyncable(true);

        new DBTableConfig(AgendaLinkColumns.INSTANCE)
                .index("id")
                .setSyncable(true)
                .associate("agenda", new DBTableAssociationConfig(AgendaLinkColumns.COLUMN_AGENDA_ID)
                        .triggerDefault())
                .associate("customer", new DBTableAssociationConfig("assoc_id")
                        .withType("assoc_type", Type.CUSTOMER)
                        .triggerDefault());
    }

    @Override
    public void configProvider(Context context) {
        ProviderRegistry.register(new AgendaSelfQuery());
        ProviderRegistry.register(new AgendaAssocQuery());
        ProviderRegistry.register(new AgendaWithAssocQuery());
        ProviderRegistry.register(new AgendaRemindUpdateInterceptor());
        ProviderRegistry.register(new AgendaCustomerQuery());
        ProviderRegistry.register(new AgendaWithRemindQuery());
        ProviderRegistry.register(new AgendaWithRemindAssocQuery());

        ProviderRegistry.register(new AgendaEventCustomerQuery());
    }

    @Override
    public void configDataSync(Context context) {
        // The sync names given here are the same strings as the TABLE_NAME constants of
        // AgendaColumns and AgendaLinkColumns.
        BatchSyncRegistry.registerSync(AgendaColumns.INSTANCE, new AgendaMapper(), "agenda");
        BatchSyncRegistry.registerSync(AgendaLinkColumns.INSTANCE, new AgendaLinkMapper(), "agenda_link");
    }

    @Override
    public void configPush(Context context) {

    }

    @Override
    public void createInitialData(Context context, DatabaseProxy databaseProxy) {
        initPresetTags(databaseProxy);
    }

    public static void initPresetTags(DatabaseProxy databaseProxy) {
        // These three preset labels equal the labels of AgendaType.AgendaVisit, AgendaMeeting and
        // AgendaOther, so AgendaType.fromLable can map such a tag back to its type.
        TagsConfig.initPresetTags(databaseProxy, TagTypes.AGENDA_TYPE, "拜访", "会议", "其他");
    }
}
