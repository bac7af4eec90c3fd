/*
 * Describes one table, its create SQL, indexes and sync flag, and wires it into parent and child
 * associations with the triggers they carry. Each instance registers itself with DatabaseRegistry
 * when built, and association calls look the other table up there by name. One
 * TableAssociationConfig is stored on both sides: in the child's associating list and the parent's
 * association list. Inverted triggers from it go to the child, the rest to the parent, and
 * triggers with equal keys are merged into one entry.
 */
package com.welsara.base.database.config;

import com.welsara.base.database.DatabaseRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TableConfig {

    private String mTableName;
    private String mCreateTableSql;
    private List<IndexConfig> mIndeices;

    private boolean mSyncable;

    //关联的子业务表
    private List<TableAssociationConfig> mAssociations;

    //与父业务表关联
    private List<TableAssociationConfig> mAssociatings;
    /**
     * Keyed by TriggerConfig.getKey in a TreeMap, so getTriggers yields triggers sorted by that
     * key string.
     */
    private Map<String, TriggerConfig> mTriggers;

    /**
     * Passes itself to the registry during construction, before createTable or any other setter
     * has run.
     */
    public TableConfig(String tableName) {
        mTableName = tableName;
        register();
    }

    public TableConfig createTable(String sql) {
        mCreateTableSql = sql;
        return this;
    }

    public TableConfig index(IndexConfig indexConfig) {
        if (mIndeices == null) {
            mIndeices = new ArrayList<>();
        }
        mIndeices.add(indexConfig);
        return this;
    }

    /**
     * @param parentTable 父表名称
     * @param assocConfig 关联配置（子表）
     * @return TableConfig
     */
    public TableConfig associate(String parentTable, TableAssociationConfig assocConfig) {
        // Sets both table names on the shared config before either side stores it.
        assocConfig.setTableName(getTableName()); //本表
        assocConfig.setParentTable(parentTable); //父表
        associate(assocConfig);

        //同时把assocConfig associate给父表
        DatabaseRegistry.getTableConfig(parentTable).addAssociation(assocConfig);
        return this;
    }

    /**
     * 与父表建立关联后，需要将关联中的反向触发器应用到本表
     */
    private void associate(TableAssociationConfig assocConfig) {
        if (mAssociatings == null) {
            mAssociatings = new ArrayList<>();
        }
        mAssociatings.add(assocConfig);

        // Only triggers attached at this moment are copied; ones added to the config later never
        // reach this table.
        if (assocConfig.getTriggers() != null) {
            for (TriggerConfig t : assocConfig.getTriggers()) {
                if (t.isInverted()) {
                    addTrigger(t);
                }
            }
        }
    }

    /**
     * @param childTable 子表名称
     * @param assocConfig 子表触发器配置
     * @return TableConfig
     */
    public TableConfig addAssociation(String childTable, TableAssociationConfig assocConfig) {
        //将子表建立关联
        DatabaseRegistry.getTableConfig(childTable).associate(getTableName(), assocConfig);
        return this;
    }

    /**
     * 与子表建立关联后，需要将子表的触发器应用到本表
     */
    private void addAssociation(TableAssociationConfig assocConfig) {
        if (mAssociations == null) {
            mAssociations = new ArrayList<>();
        }
        mAssociations.add(assocConfig);

        if (assocConfig.getTriggers() != null) {
            for (TriggerConfig t : assocConfig.getTriggers()) {
                if (!t.isInverted()) {
                    addTrigger(t);
                }
            }
        }
    }

    /**
     * A new key stores the trigger after merging its own action into its list, so getAssocActions
     * includes that action; a repeated key only adds the newcomer's action to the first trigger,
     * whose other settings stay.
     */
    private void addTrigger(TriggerConfig trigger) {
        if (mTriggers == null) {
            mTriggers = new TreeMap<>();
        }

        TriggerConfig exists = mTriggers.get(trigger.getKey());
        if (exists != null) {
            exists.mergeAssocAction(trigger);
        } else {
            trigger.mergeAssocAction(trigger);
            mTriggers.put(trigger.getKey(), trigger);
        }
    }

    public TableConfig setSyncable(boolean syncable) {
        mSyncable = syncable;
        return this;
    }

    public String getTableName() {
        return mTableName;
    }

    public String getCreateTableSql() {
        return mCreateTableSql;
    }

    public boolean isSyncable() {
        return mSyncable;
    }

    public List<IndexConfig> getIndices() {
        return mIndeices;
    }

    public List<TableAssociationConfig> getAssociations() {
        return mAssociations;
    }

    public Collection<TriggerConfig> getTriggers() {
        return mTriggers != null ? mTriggers.values() : null;
    }

    public List<TableAssociationConfig> getAssociatings() {
        return mAssociatings;
    }

    private void register() {
        DatabaseRegistry.registerTableConfig(this);
    }

}
