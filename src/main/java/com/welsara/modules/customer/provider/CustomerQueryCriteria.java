/*
 * Adds customer filters to the teaming query criteria: an optional customer-type equality and a
 * name-or-number search built by appendCustomerSearchCondition, which other queries can also call
 * with their own column names.
 */
package com.welsara.modules.customer.provider;

import android.text.TextUtils;

import com.welsara.base.util.PinyinHelper;
import com.welsara.modules.collaboration.provider.teaming.TeamingQueryCriteria;
import com.welsara.modules.customer.data.columns.CustomerColumns;

import java.util.Locale;

public class CustomerQueryCriteria extends TeamingQueryCriteria {

    private int mCustomerType;

    private boolean mExcludeCustomerService;

    private boolean mExcludeContact = true;

    public CustomerQueryCriteria setCustomerType(int customerType) {
        this.mCustomerType = customerType;
        return this;
    }

    public CustomerQueryCriteria excludeCustomerService() {
        this.mExcludeCustomerService = true;
        return this;
    }

    public CustomerQueryCriteria excludeContact(boolean exclude) {
        this.mExcludeContact = exclude;
        return this;
    }

    @Override
    protected void extendCustomCondition(StringBuilder sb) {
        // A type of 0, the default, adds no condition; any positive value, e.g. 10, adds
        // customer_type = 10.
        if (mCustomerType > 0) {
            sb.append("and " + CustomerColumns.INSTANCE.column("customer_type") + " = " + mCustomerType + " ");
        }
        boolean excludeContact = mExcludeCustomerService || mExcludeContact;
        if (!TextUtils.isEmpty(mSearch)) {
            sb.append(appendCustomerSearchCondition(null, null, mSearch, "and"));
            sb.append(" ");
        }
    }


    /**
     * Returns "" for an empty search; null or empty column names fall back to sort_key and
     * phone_lookup. Example: search "138" with combine "and" gives " and (upper(sort_key) like
     * upper('%' + pinyin pattern) or upper(phone_lookup) like upper('%138%'))".
     */
    public static String appendCustomerSearchCondition(String sortKey , String phoneLookup, String search, String combine) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(search)) {
            String sortKeySearch = String.format(Locale.getDefault(),"upper(%s) like upper('%%%s')",
                    TextUtils.isEmpty(sortKey)?"sort_key":sortKey,
                    PinyinHelper.getPinyinSearchRegExp(search.toLowerCase(Locale.getDefault()), "%", true).replace("'", "''"));
            String phoneLookupSearch = String.format(Locale.getDefault(),"upper(%s) like upper('%%%s')",
                    TextUtils.isEmpty(phoneLookup)?"phone_lookup":phoneLookup, search.replace("'", "''")+"%");
            // combine is written between spaces so the fragment can be appended directly after an
            // earlier condition.
            if (!TextUtils.isEmpty(combine)) {
                sb.append(String.format(Locale.getDefault()," %s ", combine));
            }
            sb.append(String.format(Locale.getDefault(),"(%s or %s)", sortKeySearch, phoneLookupSearch));
        }
        return sb.toString();
    }
}
