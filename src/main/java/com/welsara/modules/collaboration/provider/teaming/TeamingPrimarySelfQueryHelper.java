/*
 * Narrows the access helper to records the current user owns without a team, or works on as leader
 * or member of an active team while belonging to its group. It drops the group-role route that
 * getAccessCondition allows.
 */
package com.welsara.modules.collaboration.provider.teaming;

import com.welsara.baixiaobang.BaseApplication;

public class TeamingPrimarySelfQueryHelper extends TeamingPrimaryAccessQueryHelper {

    public TeamingPrimarySelfQueryHelper(String assocTable, int assocType) {
        super(assocTable, assocType);
    }

    @Override
    public void extendWhere(StringBuffer sb) {
        sb.append(String.format("and ((%1$s.user_id = %2$s and %1$s_team.id is null) ",
                mAssocTable, BaseApplication.getInstance().getCurrentUserId()));
        sb.append(String.format("or ((%1$s_team.leader_id = %2$s or %1$s_tmlink.member_id = %2$s) and %1$s_team.status = 0 and %1$s_gmlink.id is not null)) ",
                mAssocTable, BaseApplication.getInstance().getCurrentUserId()));
    }

    /**
     * Keeps only the team half of the rule, so records the user owns without a team are excluded.
     * It appends its own "and" clause, so combining it with extendWhere requires both to hold.
     */
    public void extendTeamingSelfWhere(StringBuffer sb) {
        sb.append(String.format("and ((%1$s_team.leader_id = %2$s or %1$s_tmlink.member_id = %2$s) and %1$s_team.status = 0 and %1$s_gmlink.id is not null) ",
                mAssocTable, BaseApplication.getInstance().getCurrentUserId()));
    }
}
