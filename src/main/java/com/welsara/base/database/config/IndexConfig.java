/*
 * Describes one index as its column names plus a unique flag, built only through the static
 * factories.
 */
package com.welsara.base.database.config;

public class IndexConfig {

    private String[] mColumns;
    private boolean mUnique;

    private IndexConfig(String... columns) {
        mColumns = columns;
    }

    private IndexConfig(boolean unique, String... columns) {
        mUnique = unique;
        mColumns = columns;
    }

    /**
     * Leaves the unique flag at its default of false.
     */
    public static IndexConfig create(String... columns) {
        return new IndexConfig(columns);
    }

    public static IndexConfig create(boolean unique, String... columns) {
        return new IndexConfig(unique, columns);
    }

    public static IndexConfig createUnique(String... columns) {
        return new IndexConfig(true, columns);
    }

    /**
     * Returns the array the caller passed, not a copy.
     */
    public String[] getColumns() {
        return mColumns;
    }

    public boolean isUnique() {
        return mUnique;
    }

}
