package com.welsara.modules.collaboration.provider.teaming;

public class TeamingSecondaryWithAssocSelfQueryExtension extends TeamingSecondaryWithAssocQueryExtension {

    public TeamingSecondaryWithAssocSelfQueryExtension(String linkTableName, String linkCondition) {
        super(linkTableName, linkCondition);
        // Replaces the helper built by super. extendSelect still uses the inherited
        // getAccessCondition, while getCustomerQueryHelper().extendWhere applies the narrower self
        // rule.
        mCustomerQueryHelper = new TeamingPrimarySelfQueryHelper("customer", 11);
    }

    public String getLinkTableName() {
        return mLinkTableName;
    }

    public TeamingPrimaryAccessQueryHelper getCustomerQueryHelper() {
        return mCustomerQueryHelper;
    }
}
