/*
 * Swaps in the self-access customer helper, so only customers the user owns without a team, or
 * works on through an active team, are counted. It also exposes the link table name and the helper
 * to callers building WHERE clauses.
 */
package com.welsara.modules.collaboration.provider.teaming;

import com.welsara.common.Type;

public class TeamingSecondaryWithAssocSelfQueryExtension extends TeamingSecondaryWithAssocQueryExtension {

    public TeamingSecondaryWithAssocSelfQueryExtension(String linkTableName, String linkCondition) {
        super(linkTableName, linkCondition);
        // Replaces the helper created by the parent's field initializer before any SQL is built.
        mCustomerQueryHelper = new TeamingPrimarySelfQueryHelper("customer", Type.CUSTOMER);
    }

    public String getLinkTableName() {
        return mLinkTableName;
    }

    public TeamingPrimaryAccessQueryHelper getCustomerQueryHelper() {
        return mCustomerQueryHelper;
    }
}
