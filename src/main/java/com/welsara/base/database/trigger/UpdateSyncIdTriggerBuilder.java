/*
 * Builds one per-table trigger that copies a newly assigned sync id into child tables. It fires
 * when the sync id column of a row changes from a negative value to a positive one. The base name
 * and SQL hooks return null, and create() is overridden to write and run the SQL directly. Only
 * syncable tables with a qualifying association get the trigger.
 */
package com.welsara.base.database.trigger;

import com.welsara.base.database.DatabaseProxy;
import com.welsara.base.database.DatabaseRegistry;
import com.welsara.base.database.DatabaseTriggerBuilder;
import com.welsara.base.database.config.TableAssociationConfig;
import com.welsara.base.database.config.TableConfig;
import com.welsara.base.database.config.TriggerConfig;
import com.welsara.base.database.process.TriggerProcess;

/**
 * 同步id字段改变时触发该触发器
 */
public class UpdateSyncIdTriggerBuilder extends DatabaseTriggerBuilder {

    @Override
    protected String buildTriggerName(TriggerProcess process, TableConfig tc, TriggerConfig trigger) {

        // Returns null because create() below builds its own name.
        return null;
    }

    @Override
    protected String buildTriggerSql(TriggerProcess process, TableConfig tc, TriggerConfig trigger) {

        // Returns null because create() builds and runs the SQL itself.
        return null;
    }

    @Override
    public void create(TriggerProcess process, DatabaseProxy db, TableConfig tc) {

        // Only syncable tables with at least one association that has a column and is keyed on
        // the sync id get this trigger. A null parent column also counts as the sync id.
        if (!tc.isSyncable()) {
            return;
        }

        if (tc.getAssociations() == null) {
            return;
        }
        boolean hasReference = false;
        for (TableAssociationConfig assoc : tc.getAssociations()) {
            if (assoc.getColumn() != null && (assoc.getParentColumn() == null ||
                    DatabaseRegistry.getSyncConfig().getColumnSyncId().equals(assoc.getParentColumn()))) {
                hasReference = true;
                break;
            }
        }
        if (!hasReference) {
            return;
        }

        // Example: prefix "tr_" and table "note" give "tr_note_sync". Dropping it first lets
        // create run again without a "trigger already exists" error.
        final String triggerName = process.getTriggerNamePrefix() + tc.getTableName() + "_sync";
        process.dropTrigger(db, triggerName);

        StringBuffer sb = new StringBuffer();
        // %1$s reuses the single sync-column argument three times. With column "sid" and table
        // "note", the result is "create trigger tr_note_sync before update of sid on note when
        // old.sid < 0 and new.sid > 0 begin ".
        sb.append(String.format(
                "create trigger " + triggerName +
                        " before update of %1$s on " + tc.getTableName() +
                        " when old.%1$s < 0 and new.%1$s > 0 begin ",
                DatabaseRegistry.getSyncConfig().getColumnSyncId()));

        // 找出所有的assoc字段
        for (final TableAssociationConfig assoc : tc.getAssociations()) {
            if (assoc.getColumn() == null) {
                continue;
            }
            if (assoc.getParentColumn() == null ||
                    DatabaseRegistry.getSyncConfig().getColumnSyncId().equals(assoc.getParentColumn())) {

                // Uses the same test as the earlier check. Each qualifying association adds one
                // UPDATE that sets its referencing column in its table to the row's new sync id,
                // restricted by the WHERE text from buildAssocWhere.
                sb.append("update " + assoc.getTableName() + " set " + assoc.getColumn() + " = new." +
                        DatabaseRegistry.getSyncConfig().getColumnSyncId());

                // 同步相关限制
                TriggerConfig deleteIdColumn = null;
                sb.append(buildAssocWhere(assoc, deleteIdColumn));

                sb.append("; ");
            }
        }

        db.execSQL(sb.append("end;").toString());
    }

}
