/*
 * Default query for one ColumnsType that selects every column of its table, keeps only rows whose
 * delete_flag is 0, aliases the subquery with the table name and maps rows through the
 * ColumnsType. Its path is "base", so the registry files it as a path-specific query and not as
 * the table's default.
 */
package com.welsara.base.provider;

import android.database.Cursor;

import com.welsara.base.provider.columns.ColumnsType;

public class ProviderQueryTemplateBase<T> extends ProviderQueryTemplate<T> {

    protected static final String PATH_BASE = "base";

    protected ColumnsType<T> mColumnsType;

    public ProviderQueryTemplateBase(ColumnsType<T> columnsType) {
        mColumnsType = columnsType;
    }

    @Override
    protected void appendMainSelect(StringBuffer selectSql) {
        selectSql.append(mColumnsType.getTable())
                .append(".* ");
    }

    @Override
    protected void appendMainFrom(StringBuffer selectSql) {
        selectSql.append(mColumnsType.getTable()).append(" ");
    }

    @Override
    protected void appendMainWhere(StringBuffer selectSql) {
        // Rows whose delete_flag is nonzero never reach callers of this query.
        selectSql.append(mColumnsType.getTable())
                .append(".delete_flag = 0 ");
    }

    @Override
    protected String getAlias() {
        // The subquery takes the table's own name, so outer selections written against that table
        // name still resolve.
        return mColumnsType.getTable();
    }

    @Override
    public String getTable() {
        return mColumnsType.getTable();
    }

    @Override
    public void create(Cursor cursor, T item) {
        mColumnsType.create(cursor, item);
    }

    @Override
    public String getPath() {
        return PATH_BASE;
    }

}
