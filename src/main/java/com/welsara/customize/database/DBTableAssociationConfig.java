/*
 * Builds table association rules through chained calls. The overridden with* methods only narrow
 * the return type so calls keep chaining, and each trigger* method registers TriggerConfig entries
 * that fire when a row of the table is deleted or has its deleted flag set to 1. Column names come
 * from the sync config held by DBRegistry, so that registry must be set up before these methods
 * run.
 */
package com.welsara.customize.database;

import com.welsara.base.database.config.TableAssociationConfig;
import com.welsara.base.database.config.TriggerConfig;

public class DBTableAssociationConfig extends TableAssociationConfig {

    public DBTableAssociationConfig(String table) {
        super(table);
    }

    public DBTableAssociationConfig(String table, String column) {
        super(table, column);
    }

    @Override
    public DBTableAssociationConfig withTypeAssoc(String columnType, String assocColumnType) {
        super.withTypeAssoc(columnType, assocColumnType);
        return this;
    }

    @Override
    public DBTableAssociationConfig withType(String columnType, int assocColumnType) {
        super.withType(columnType, assocColumnType);
        return this;
    }

    @Override
    public DBTableAssociationConfig withType(String columnType) {
        super.withType(columnType);
        return this;
    }

    public DBTableAssociationConfig triggerDefault() {
        return triggerDefault(false);
    }

    /**
     * Registers four triggers covering both a hard delete and a soft delete (deleted flag set to
     * 1). Associated rows with sync id > 0 are marked deleted and modified, while rows with sync
     * id < 0 are deleted outright. A sync id of exactly 0 matches neither condition, so these
     * triggers leave such rows alone. The flag is passed to invert on each trigger.
     */
    public DBTableAssociationConfig triggerDefault(boolean ignoreAssocColNotExists) {
        trigger(new TriggerConfig()
                .invert(ignoreAssocColNotExists)
                .onDelete()
                .assocUpdate(DBRegistry.getSyncConfig().getColumnDeletedFlag(), 1)
                .assocUpdate(DBRegistry.getSyncConfig().getColumnModifiedFlag(), 1)
                .assocCondition(DBRegistry.getSyncConfig().getColumnSyncId() + " > 0"));
        trigger(new TriggerConfig()
                .invert(ignoreAssocColNotExists)
                .onDelete()
                .assocDelete()
                .assocCondition(DBRegistry.getSyncConfig().getColumnSyncId() + " < 0"));
        trigger(new TriggerConfig()
                .invert(ignoreAssocColNotExists)
                .onUpdate(DBRegistry.getSyncConfig().getColumnDeletedFlag(), 1)
                .assocUpdate(DBRegistry.getSyncConfig().getColumnDeletedFlag(), 1)
                .assocUpdate(DBRegistry.getSyncConfig().getColumnModifiedFlag(), 1)
                .assocCondition(DBRegistry.getSyncConfig().getColumnSyncId() + " > 0"));
        trigger(new TriggerConfig()
                .invert(ignoreAssocColNotExists)
                .onUpdate(DBRegistry.getSyncConfig().getColumnDeletedFlag(), 1)
                .assocDelete()
                .assocCondition(DBRegistry.getSyncConfig().getColumnSyncId() + " < 0"));
        return this;
    }

    /**
     * Deletes associated rows on both a hard and a soft delete, with no sync id condition and no
     * modified flag.
     */
    public DBTableAssociationConfig triggerDelete() {
        trigger(new TriggerConfig()
                .onDelete()
                .assocDelete());
        trigger(new TriggerConfig()
                .onUpdate(DBRegistry.getSyncConfig().getColumnDeletedFlag(), 1)
                .assocDelete());
        return this;
    }
    
    /**
     * Keeps associated rows but sets their association column to 0. On a soft delete they are also
     * flagged modified; on a hard delete they are not.
     */
    public DBTableAssociationConfig triggerClearAssoc() {
        trigger(new TriggerConfig()
                .onDelete()
                .assocUpdate(getColumn(), 0));
        trigger(new TriggerConfig()
                .onUpdate(DBRegistry.getSyncConfig().getColumnDeletedFlag(), 1)
                .assocUpdate(getColumn(), 0)
                .assocUpdate(DBRegistry.getSyncConfig().getColumnModifiedFlag(), 1));

        return this;
    }

    /**
     * Same two events, applying the caller's update instead; only the soft-delete trigger also
     * sets the modified flag.
     */
    public DBTableAssociationConfig triggerOnDelAndMarkDel(TriggerConfig.AssocUpdate assocUpdate) {
        trigger(new TriggerConfig()
                .onDelete()
                .assocUpdate(assocUpdate));
        trigger(new TriggerConfig()
                .onUpdate(DBRegistry.getSyncConfig().getColumnDeletedFlag(), 1)
                .assocUpdate(assocUpdate)
                .assocUpdate(DBRegistry.getSyncConfig().getColumnModifiedFlag(), 1));
        return this;
    }

}
