/*
 * Describes how a child table links to a parent table: the child's linking column, the matching
 * parent column, an optional type filter and the triggers that run across the link.
 * TableConfig.associate fills in both table names. Triggers added here must be in place before
 * that call, as TableConfig reads them only once.
 */
package com.welsara.base.database.config;

import java.util.ArrayList;
import java.util.List;

public class TableAssociationConfig {

    //关联的父业务表表名
    private String mParentTable;
    private String mTableName;

    //关联的父业务表id
    private String mColumn;
    private String mParentColumn;

    //关联的父业务表type
    private String mTypeColumn;
    private String mParentTypeColumn;
    private Object mTypeValue;

    private String mTypeCondition;
    private List<TriggerConfig> mTriggers;

    public static final String TYPE_CONDITION_ALIAS_PLACEHOLDER = "{alias}";

    /**
     * With no parent column given, getParentColumn returns null.
     */
    public TableAssociationConfig(String column) {
        this(column, null);
    }

    public TableAssociationConfig(String column, String parentColumn) {
        mColumn = column;
        mParentColumn = parentColumn;
    }

    /**
     * The int is boxed to Integer in mTypeValue; a later withType or withTypeAssoc call replaces
     * the type column but leaves an earlier value or parent type column in place.
     */
    public TableAssociationConfig withType(String column, int value) {
        mTypeColumn = column;
        mTypeValue = value;
        return this;
    }

    public TableAssociationConfig withType(String column, String value) {
        mTypeColumn = column;
        mTypeValue = value;
        return this;
    }

    public TableAssociationConfig withTypeAssoc(String column, String parentColumn) {
        mTypeColumn = column;
        mParentTypeColumn = parentColumn;
        return this;
    }

    /**
     * @param condition type condition; "{alias}" is replaced with the table alias in getTypeCondition(String)
     */
    public TableAssociationConfig withType(String condition) {
        mTypeCondition = condition;
        return this;
    }

    /**
     * Binds the trigger's assoc action to this association before storing it, so the trigger needs
     * an assoc action already set.
     */
    public TableAssociationConfig trigger(TriggerConfig trigger) {
        if (mTriggers == null) {
            mTriggers = new ArrayList<>();
        }
        trigger.association(this);
        mTriggers.add(trigger);
        return this;
    }

    public void setTableName(String tableName) {
        mTableName = tableName;
    }

    public String getTableName() {
        return mTableName;
    }

    public void setParentTable(String parentTable) {
        mParentTable = parentTable;
    }

    public String getColumn() {
        return mColumn;
    }

    public String getParentTable() {
        return mParentTable;
    }

    public String getParentColumn() {
        return mParentColumn;
    }

    public String getTypeColumn() {
        return mTypeColumn;
    }

    public String getParentTypeColumn() {
        return mParentTypeColumn;
    }

    public Object getTypeValue() {
        return mTypeValue;
    }

    public String getTypeCondition() {
        return getTypeCondition("");
    }

    /**
     * Swaps every "{alias}" for the alias, so "{alias}.kind = 1" with alias "t" gives "t.kind =
     * 1"; the no-argument form drops the placeholder, and a null condition stays null.
     */
    public String getTypeCondition(String alias) {
        if (mTypeCondition != null && mTypeCondition.contains(TYPE_CONDITION_ALIAS_PLACEHOLDER)) {
            return mTypeCondition.replace(TYPE_CONDITION_ALIAS_PLACEHOLDER, alias);
        } else {
            return mTypeCondition;
        }
    }

    public List<TriggerConfig> getTriggers() {
        return mTriggers;
    }

}
