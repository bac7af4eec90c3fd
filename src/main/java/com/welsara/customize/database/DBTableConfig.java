/*
 * Builds a table config from a ColumnsType, taking its table name and create-table SQL, and adds
 * single-column indexes through a chainable helper.
 */
package com.welsara.customize.database;

import com.welsara.base.database.config.IndexConfig;
import com.welsara.base.database.config.TableConfig;
import com.welsara.base.provider.columns.ColumnsType;

public class DBTableConfig extends TableConfig {

    public DBTableConfig(ColumnsType<?> columnsType) {
        super(columnsType.getTable());
        createTable(columnsType.getCreateTableSql());
    }

    /**
     * Each call makes its own one-column IndexConfig.
     */
    public DBTableConfig index(String column) {
        index(IndexConfig.create(new String[]{column}));
        return this;
    }

    @Override
    public TableConfig setSyncable(boolean syncable) {
        return super.setSyncable(syncable);
    }
}
