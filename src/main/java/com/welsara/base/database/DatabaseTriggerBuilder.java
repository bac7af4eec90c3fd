/*
 * Generates SQLite triggers that propagate changes between associated tables. create walks a
 * table's trigger configs, skipping any whose direction has no association list. For each
 * remaining config it asks the subclass for a trigger name and SQL, and replaces any trigger of
 * that name with the new SQL. The protected helpers build pieces a subclass can splice into that
 * SQL: a where clause matching associated rows against the triggering row's old values, and a body
 * of delete or update statements.
 */
package com.welsara.base.database;

import com.welsara.base.database.config.TableAssociationConfig;
import com.welsara.base.database.config.TableConfig;
import com.welsara.base.database.config.TriggerConfig;
import com.welsara.base.database.process.TriggerProcess;

import java.util.Collection;

public abstract class DatabaseTriggerBuilder {

    public void create(TriggerProcess process, DatabaseProxy db, TableConfig tableConfig) {
        // Without either association list no trigger can apply, so the table is skipped.
        if (tableConfig.getAssociations() == null && tableConfig.getAssociatings() == null) {
            return;
        }

        if (tableConfig.getTriggers() == null) {
            return;
        }

        for (TriggerConfig triggerConfig : tableConfig.getTriggers()) {
            // A normal trigger needs getAssociations and an inverted one getAssociatings; a
            // trigger whose list is missing is skipped.
            if (!triggerConfig.isInverted()) {
                if (tableConfig.getAssociations() == null) {
                    continue;
                }
            }
            else {
                if (tableConfig.getAssociatings() == null) {
                    continue;
                }
            }

            String triggerName = buildTriggerName(process, tableConfig, triggerConfig);
            if (triggerName == null) {
                continue;
            }

            String triggerSql = buildTriggerSql(process, tableConfig, triggerConfig);
            // A null SQL skips the drop too, so a trigger already of that name is left in place.
            if (triggerSql != null) {
                process.dropTrigger(db, triggerName);
                db.execSQL(triggerSql);
            }
        }
    }

    public Collection<TableConfig> getInterestingTables() {
        return null;
    }

    protected abstract String buildTriggerName(TriggerProcess mainProcess, TableConfig tableConfig,
            TriggerConfig triggerConfig);

    protected abstract String buildTriggerSql(TriggerProcess mainProcess, TableConfig tableConfig,
            TriggerConfig triggerConfig);

    /**
     * Example, with the sync id column named sync_id: column parent_id and no parent column gives
     * where parent_id = old.sync_id. The inverted trigger swaps sides, giving where sync_id =
     * old.parent_id.
     */
    protected String buildAssocWhere(
            TableAssociationConfig assocInfo,
            TriggerConfig triggerConfig) {
        StringBuffer buffer = new StringBuffer();

        if (assocInfo.getColumn() != null) {
            if (triggerConfig != null && triggerConfig.isInverted()) {
                buffer.append(" where "
                        + ((assocInfo.getParentColumn() != null) ? assocInfo.getParentColumn() :
                                DatabaseRegistry.getSyncConfig().getColumnSyncId()));
                buffer.append(" = old." + assocInfo.getColumn());
            }
            else {
                buffer.append(" where " + assocInfo.getColumn());
                buffer.append(" = old."
                        + ((assocInfo.getParentColumn() != null) ? assocInfo.getParentColumn() :
                                DatabaseRegistry.getSyncConfig().getColumnSyncId()));
            }
        }
        else {
            // With no link column, 1=1 keeps the following and clauses valid.
            buffer.append(" where 1=1");
        }

        if (assocInfo.getTypeColumn() != null) {
            boolean inverted = triggerConfig != null && triggerConfig.isInverted();
            // When inverted, the left side is the parent type column, or old.typeColumn when there
            // is none; otherwise it is typeColumn.
            buffer.append(" and " + (!inverted ? assocInfo.getTypeColumn() :
                    (assocInfo.getParentTypeColumn() != null ? assocInfo.getParentTypeColumn() :
                            "old." + assocInfo.getTypeColumn())) + " = ");
            // A parent type column is compared against the old row; failing that, a fixed type
            // value is inlined. So typeColumn kind with value 3 gives and kind = 3, and with value
            // a gives and kind = 'a'.
            if (assocInfo.getParentTypeColumn() != null) {
                buffer.append("old." + (inverted ? assocInfo.getTypeColumn() : assocInfo.getParentTypeColumn()));
            }
            else if (assocInfo.getTypeValue() != null) {
                String valueSql;
                if (assocInfo.getTypeValue() instanceof Integer) {
                    valueSql = String.valueOf(assocInfo.getTypeValue());
                }
                else if (assocInfo.getTypeValue() instanceof String) {
                    valueSql = "'" + assocInfo.getTypeValue() + "'";
                }
                else {
                    valueSql = "'" + assocInfo.getTypeValue().toString() + "'";
                }
                buffer.append(valueSql);
            }
        }

        if (assocInfo.getTypeCondition() != null) {
            // Parenthesised so an or inside the condition cannot bind with the earlier and terms.
            buffer.append(" and (");
            buffer.append(assocInfo.getTypeCondition());
            buffer.append(")");
        }

        return buffer.toString();
    }

    /**
     * Appends one statement per associated action, each ended by "; " so they can sit in a trigger
     * body, and returns false when the config has no actions. Inverted triggers act on the parent
     * table, normal ones on the associated table.
     */
    protected boolean buildGeneralTriggerAction(TableConfig tableConfig,
            TriggerConfig triggerConfig, StringBuffer buffer) {
        boolean hasAction = false;
        for (TriggerConfig.AssocAction assocInfo : triggerConfig.getAssocActions()) {
            TableAssociationConfig asoc = assocInfo.getAssociation();
            String where = buildAssocWhere(asoc, triggerConfig);
            if (assocInfo.getUpdateType() == TriggerConfig.TriggerType.Delete) {
                buffer.append("delete from " + (triggerConfig.isInverted() ? asoc.getParentTable() : asoc.getTableName()));
                buffer.append(where);
                buffer.append(assocInfo.getAssocCondition() != null ? " and ("
                        + assocInfo.getAssocCondition() + ")" : "");
                buffer.append("; ");
            }
            else {
                buffer.append("update " + (triggerConfig.isInverted() ? asoc.getParentTable() : asoc.getTableName()) + " set ");
                int i = 0;
                // i only places commas; a parent column copies from the new row, so column title
                // with parent column name gives title = new.name.
                for (TriggerConfig.AssocUpdate aup : assocInfo.getUpdates()) {
                    if (aup.getParentColumn() != null) {
                        buffer.append((i != 0) ? ", " : "");
                        buffer.append(String.format(
                                "%s = new.%s",
                                aup.getColumn(), aup.getParentColumn()));
                    }
                    else {
                        String columnValue = null;
                        // Literal values: null becomes SQL null, strings are single-quoted, and
                        // anything else, such as 5, is written with String.valueOf.
                        if (aup.getValue() == null) {
                            columnValue = "null";
                        }
                        else if (aup.getValue() instanceof String) {
                            columnValue = "'" + aup.getValue().toString() + "'";
                        }
                        else {
                            columnValue = String.valueOf(aup.getValue());
                        }
                        buffer.append((i != 0) ? ", " : "");
                        buffer.append(String.format("%s = %s",
                                aup.getColumn(), columnValue));
                    }
                    i++;
                }

                buffer.append(where);
                buffer.append(assocInfo.getAssocCondition() != null ? " and ("
                        + assocInfo.getAssocCondition() + ")" : "");
                buffer.append("; ");
            }

            hasAction = true;
        }
        return hasAction;
    }
}
