/*
 * Lets the current user see a secondary record they own, or one whose active (status 0) team they
 * lead or belong to. Unlike the primary helpers, it does not require group membership.
 */
package com.welsara.modules.collaboration.provider.teaming;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.modules.collaboration.data.model.ITeamingBaseEntity;

public class TeamingSecondarySelfQueryHelper extends TeamingBaseQueryHelper<ITeamingBaseEntity> {

    public TeamingSecondarySelfQueryHelper(String assocTable, int assocType) {
        super(assocTable, assocType);
    }

    @Override
    public void extendWhere(StringBuffer sb) {
        sb.append(String.format("and (%1$s.user_id = %2$s or ((%1$s_team.leader_id = %2$s or %1$s_tmlink.member_id = %2$s) and %1$s_team.status = 0)) ",
                mAssocTable, BaseApplication.getInstance().getCurrentUserId()));
    }
}
