/*
 * Grants access to a secondary record either through its own team, as in the parent, or through a
 * linked customer that the current user may see under the self rules. The link join and the
 * customer teaming joins come from a TeamingSecondaryWithAssocSelfQueryExtension built in the
 * constructor.
 */
package com.welsara.modules.collaboration.provider.teaming;

public class TeamingSecondaryAccessQueryHelper extends TeamingSecondarySelfQueryHelper {

    private TeamingSecondaryWithAssocSelfQueryExtension mWithAssocQueryExtension;

    public TeamingSecondaryAccessQueryHelper(String table, int type, String linkTable, String linkAssocIdColumn) {
        super(table, type);
        // For table "t", link table "l" and column "c", the condition is "l.c = t.id".
        mWithAssocQueryExtension = new TeamingSecondaryWithAssocSelfQueryExtension(linkTable,
                linkTable + "." + linkAssocIdColumn + " = " + table + ".id");
    }

    @Override
    public void extendFrom(StringBuffer sb) {
        super.extendFrom(sb);

        mWithAssocQueryExtension.extendFrom(sb);
    }

    @Override
    public void extendWhere(StringBuffer sb) {
        sb.append("and (");

        sb.append("(");
        sb.append("1 = 1 ");
        super.extendWhere(sb);
        sb.append(")");

        sb.append(" or ");

        sb.append("(");
        // Only link rows of assoc_type 11 can qualify through this branch, and the helper's clause
        // begins with "and", which this prefix absorbs.
        sb.append(mWithAssocQueryExtension.getLinkTableName() + ".assoc_type = 11 ");
        mWithAssocQueryExtension.getCustomerQueryHelper().extendWhere(sb);
        sb.append(")");

        sb.append(") ");
    }

    public TeamingSecondaryWithAssocSelfQueryExtension getWithAssocQueryExtension() {
        return mWithAssocQueryExtension;
    }

}
