/*
 * Decides whether the current user may access a primary record, building on the team and
 * pending-transfer joins of its parent. It adds joins to the team's active group and to the
 * current user's active membership in that group. It then selects a has_access flag and filters
 * rows with getAccessCondition. Both use these aliases, so extendFrom must be applied before
 * either is used, and create reads has_access after the parent's fields.
 */
package com.welsara.modules.collaboration.provider.teaming;

import android.database.Cursor;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.modules.collaboration.data.model.ITeamingEntity;

public class TeamingPrimaryAccessQueryHelper extends TeamingPrimaryBaseQueryHelper<ITeamingEntity> {

    public TeamingPrimaryAccessQueryHelper(String assocTable, int assocType) {
        super(assocTable, assocType);
    }

    @Override
    public void extendSelect(StringBuffer sb) {
        super.extendSelect(sb);
        sb.append(String.format(", %1$s_team.group_id team_group_id ",
                mAssocTable));

        // has_access is 1 when the user owns the record with no team and no pending transfer,
        // leads its team with no pending transfer, is a team member, or holds group role 1 or 2.
        // For example, a leader whose record has an open transfer request gets 0 unless one of the
        // last two cases holds.
        sb.append(String.format(", (case when (%1$s.user_id = %2$s and %1$s_team.id is null and %1$s_transfer_request.id is null) or (%1$s_team.leader_id = %2$s and %1$s_transfer_request.id is null) or %1$s_tmlink.member_id = %2$s or (%1$s_gmlink.member_id = %2$s and %1$s_gmlink.member_role in (1, 2)) then 1 else 0 end) has_access ",
                mAssocTable, BaseApplication.getInstance().getCurrentUserId()));
    }

    @Override
    public void extendFrom(StringBuffer sb) {
        // The parent's joins come first because the group join below reads
        // <assocTable>_team.group_id.
        super.extendFrom(sb);

        // left join group _g
        sb.append(String.format("left join groups %1$s_g on %1$s_g.id = %1$s_team.group_id and %1$s_g.status = 1 ",
                mAssocTable));

        // left join group_member_link _gmlink
        sb.append(String.format("left join group_member_link %1$s_gmlink on %1$s_gmlink.group_id = %1$s_g.id and %1$s_gmlink.member_id = %2$s and %1$s_gmlink.status = 1 ",
                mAssocTable, BaseApplication.getInstance().getCurrentUserId()));
    }

    @Override
    public void extendWhere(StringBuffer sb) {
        sb.append("and ");
        sb.append(getAccessCondition());
        sb.append(" ");
    }

    /**
     * Returns a parenthesized condition without a leading "and", so it can be embedded in select
     * expressions as well as in extendWhere.
     */
    public String getAccessCondition() {
        StringBuilder sb = new StringBuilder();

        // own record without a team
        sb.append(String.format("((%1$s.user_id = %2$s and %1$s_team.id is null) ",
                mAssocTable, BaseApplication.getInstance().getCurrentUserId()));

        // team leader or member who is also in the team's group
        sb.append(String.format("or ((%1$s_team.leader_id = %2$s or %1$s_tmlink.member_id = %2$s) and %1$s_team.status = 0 and %1$s_gmlink.id is not null) ",
                mAssocTable, BaseApplication.getInstance().getCurrentUserId()));

        // group member with role 1 or 2
        sb.append(String.format(" or (%1$s_gmlink.member_role in (1, 2) and %1$s_gmlink.member_id = %2$s)",
                mAssocTable, BaseApplication.getInstance().getCurrentUserId()));
        sb.append(")");

        return sb.toString();
    }

    @Override
    public void create(Cursor cursor, ITeamingEntity entity) {
        super.create(cursor, entity);
        // Throws if has_access was not selected, that is, when this helper's extendSelect was not
        // part of the query.
        entity.setHasAccess(cursor.getInt(cursor.getColumnIndexOrThrow("has_access")) == 1);
    }
}
