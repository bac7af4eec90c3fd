/*
 * Builds a WHERE condition from a base of "1=1 " plus fragments from subclasses and an optional
 * raw extra condition, and carries search text and sort order. The setters return this for
 * chaining.
 */
package com.welsara.base.provider;

import android.text.TextUtils;

public class ProviderQueryCriteriaBase {

    protected String mSearch;

    protected String mExtendCondition;

    protected String mSortOrder;

    public String buildCondition() {
        // The "1=1 " seed lets each later fragment start with "and" unconditionally; for example
        // an extra condition "a > 1" gives "1=1 and (a > 1) ".
        StringBuilder condition = new StringBuilder("1=1 ");
        extendCondition(condition);
        extendBaseCondition(condition);
        return condition.toString();
    }

    /**
     * Hook for subclasses; because it runs after the seed, anything appended here has to start
     * with "and".
     */
    protected void extendCondition(StringBuilder condition) {

    }

    protected void extendBaseCondition(StringBuilder condition) {
        // An empty or null extra condition adds nothing.
        if (!TextUtils.isEmpty(mExtendCondition)) {
            condition.append("and (");
            condition.append(mExtendCondition);
            condition.append(") ");
        }
    }

    public ProviderQueryCriteriaBase setSearch(String search) {
        mSearch = search;
        return this;
    }

    public ProviderQueryCriteriaBase setExtendCondition(String extendCondition) {
        mExtendCondition = extendCondition;
        return this;
    }

    public ProviderQueryCriteriaBase setSortOrder(String sortOrder) {
        mSortOrder = sortOrder;
        return this;
    }

    public String getSortOrder() {
        return mSortOrder;
    }

}
