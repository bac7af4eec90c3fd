/*
 * Registers the note table with the module framework: its database table setup, its query
 * providers and its batch sync mapping. Each hook feeds one registry, and the push and
 * initial-data hooks leave everything untouched.
 */
package com.welsara.modules.note;

import android.content.Context;

import com.welsara.base.database.DatabaseProxy;
import com.welsara.base.datasync.batch.BatchSyncRegistry;
import com.welsara.base.provider.ProviderRegistry;
import com.welsara.common.Type;
import com.welsara.customize.database.DBTableAssociationConfig;
import com.welsara.customize.database.DBTableConfig;
import com.welsara.modules.ModuleConfig;
import com.welsara.modules.note.data.columns.NoteColumns;
import com.welsara.modules.note.data.mapper.NoteMapper;
import com.welsara.modules.note.provider.NoteMultiQuery;
import com.welsara.modules.note.provider.NoteWithRemindQuery;
import com.welsara.modules.note.provider.NoteWithUserQuery;

public class NoteConfig implements ModuleConfig {

    @Override
    public void configDatabase(Context context) {
        // Builds the note table config, indexed on id and marked syncable, and links each note to
        // a customer through noteable_id, matching only rows whose noteable_type equals
        // Type.CUSTOMER.
        new DBTableConfig(NoteColumns.INSTANCE)
                .index("id")
                .setSyncable(true)
                .associate("customer", new DBTableAssociationConfig("noteable_id")
                        .withType("noteable_type", Type.CUSTOMER)
                        .triggerDefault()
                );
    }

    @Override
    public void configProvider(Context context) {
        ProviderRegistry.register(new NoteMultiQuery());
        ProviderRegistry.register(new NoteWithUserQuery());
        ProviderRegistry.register(new NoteWithRemindQuery());
    }

    @Override
    public void configDataSync(Context context) {
        // Batch sync maps rows of the note table with NoteMapper under the key note.
        BatchSyncRegistry.registerSync(NoteColumns.INSTANCE, new NoteMapper(), "note");
    }

    @Override
    public void configPush(Context context) {

    }

    @Override
    public void createInitialData(Context context, DatabaseProxy proxy) {

    }
}
