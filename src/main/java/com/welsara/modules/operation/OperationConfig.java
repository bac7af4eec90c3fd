/*
 * Configures the operation module for the app's module framework. configDatabase declares the
 * operation table with an index on id and marks it syncable. It also attaches seven associations,
 * each pairing an operation column and a type filter with a trigger that sets mark_delete to 1.
 * configDataSync registers the table for batch sync, with an OperationMapper, under the name
 * "operation". The provider, push and initial-data hooks do nothing for this module.
 */
package com.welsara.modules.operation;

import android.content.Context;

import com.welsara.base.database.DatabaseProxy;
import com.welsara.base.database.config.TriggerConfig;
import com.welsara.base.datasync.batch.BatchSyncRegistry;
import com.welsara.customize.database.DBTableAssociationConfig;
import com.welsara.customize.database.DBTableConfig;
import com.welsara.modules.ModuleConfig;
import com.welsara.modules.operation.data.columns.BaseOperationColumns;
import com.welsara.modules.operation.data.columns.OperationColumns;
import com.welsara.modules.operation.data.entity.BaseOperation;
import com.welsara.modules.operation.data.mapper.OperationMapper;

public class OperationConfig implements ModuleConfig {
    /**
     * Each associate call names the other table, the operation column that holds that table's row
     * id, and a type condition string built by concatenation. The customer table appears twice:
     * once matched on belong_to with belong_type equal to the Customer code, and once on assoc_id
     * with assoc_type equal to Customer or CustomerAssoc. Conditions with several codes are joined
     * with " or ". For agenda, codes a, c and e give "assoc_type = a or assoc_type = c or
     * assoc_type = e", so agenda, customer-service and event-service operations are all marked
     * when an agenda row is deleted.
     */
    @Override
    public void configDatabase(Context context) {
        // Operations are marked deleted when the record they belong to or are associated with is deleted
        new DBTableConfig(OperationColumns.INSTANCE)
                .index("id")
                .setSyncable(true)
                .associate(
                        "customer",
                        new DBTableAssociationConfig(BaseOperationColumns.COLUMN_BELONG_TO)
                                .withType(BaseOperationColumns.COLUMN_BELONG_TYPE + " = " + BaseOperation.OperationAssoc.Customer.code)
                                .triggerOnDelAndMarkDel(new TriggerConfig.AssocUpdate(BaseOperationColumns.COLUMN_MARK_DELETE).value(1))
                )
                .associate(
                        "customer",
                        new DBTableAssociationConfig(BaseOperationColumns.COLUMN_ASSOC_ID)
                                .withType(BaseOperationColumns.COLUMN_ASSOC_TYPE + " = " + BaseOperation.OperationAssoc.Customer.code + " or " + BaseOperationColumns.COLUMN_ASSOC_TYPE + " = " + BaseOperation.OperationAssoc.CustomerAssoc.code)
                                .triggerOnDelAndMarkDel(new TriggerConfig.AssocUpdate(BaseOperationColumns.COLUMN_MARK_DELETE).value(1))
                )
                .associate(
                        "tasks",
                        new DBTableAssociationConfig(BaseOperationColumns.COLUMN_ASSOC_ID)
                                .withType(BaseOperationColumns.COLUMN_ASSOC_TYPE + " = " + BaseOperation.OperationAssoc.Task.code)
                                .triggerOnDelAndMarkDel(new TriggerConfig.AssocUpdate(BaseOperationColumns.COLUMN_MARK_DELETE).value(1))
                )
                .associate(
                        "agenda",
                        new DBTableAssociationConfig(BaseOperationColumns.COLUMN_ASSOC_ID)
                                .withType(BaseOperationColumns.COLUMN_ASSOC_TYPE + " = " + BaseOperation.OperationAssoc.Agenda.code + " or " + BaseOperationColumns.COLUMN_ASSOC_TYPE + " = " + BaseOperation.OperationAssoc.CustomerService.code + " or " + BaseOperationColumns.COLUMN_ASSOC_TYPE + " = " + BaseOperation.OperationAssoc.EventService.code)
                                .triggerOnDelAndMarkDel(new TriggerConfig.AssocUpdate(BaseOperationColumns.COLUMN_MARK_DELETE).value(1))
                )
                .associate(
                        "notes",
                        new DBTableAssociationConfig(BaseOperationColumns.COLUMN_ASSOC_ID)
                                .withType(BaseOperationColumns.COLUMN_ASSOC_TYPE + " = " + BaseOperation.OperationAssoc.Note.code)
                                .triggerOnDelAndMarkDel(new TriggerConfig.AssocUpdate(BaseOperationColumns.COLUMN_MARK_DELETE).value(1))
                )
                .associate(
                        "calls",
                        new DBTableAssociationConfig(BaseOperationColumns.COLUMN_ASSOC_ID)
                                .withType(BaseOperationColumns.COLUMN_ASSOC_TYPE + " = " + BaseOperation.OperationAssoc.Call.code)
                                .triggerOnDelAndMarkDel(new TriggerConfig.AssocUpdate(BaseOperationColumns.COLUMN_MARK_DELETE).value(1))
                )
                .associate(
                        "msgs",
                        new DBTableAssociationConfig(BaseOperationColumns.COLUMN_ASSOC_ID)
                                .withType(BaseOperationColumns.COLUMN_ASSOC_TYPE + " = " + BaseOperation.OperationAssoc.Message.code)
                                .triggerOnDelAndMarkDel(new TriggerConfig.AssocUpdate(BaseOperationColumns.COLUMN_MARK_DELETE).value(1))
                );
    }

    /**
     * Left empty: this module adds no content-provider setup of its own.
     */
    @Override
    public void configProvider(Context context) {
    }

    @Override
    public void configDataSync(Context context) {
        // The sync name "operation" is the same string as BaseOperationColumns.TABLE_NAME, and the
        // mapper is created once here and handed to the registry.
        BatchSyncRegistry.registerSync(OperationColumns.INSTANCE,
                new OperationMapper(),
                "operation");
    }

    /**
     * Left empty: the module registers no push handling.
     */
    @Override
    public void configPush(Context context) {
    }

    /**
     * Left empty: no initial operation rows are written.
     */
    @Override
    public void createInitialData(Context context, DatabaseProxy databaseProxy) {

    }
}
