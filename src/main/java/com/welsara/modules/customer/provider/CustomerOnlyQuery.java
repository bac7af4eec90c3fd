/*
 * Narrows the inherited customer query to rows whose creating_way is zero or more, appended after
 * the parent's where conditions.
 */
package com.welsara.modules.customer.provider;

public class CustomerOnlyQuery extends CustomerSelfQuery {

    @Override
    public void extendWhere(StringBuffer builder) {
        super.extendWhere(builder);
        builder.append("and customer.creating_way >= 0 ");
    }
}
