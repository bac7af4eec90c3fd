/*
 * Builds the SQL fragments that attach a record table to its team: a left join to the undeleted
 * team whose assoc_id and assoc_type point at the record, and a left join to the current user's
 * team_member_link row in that team. Every alias is prefixed with the associated table name, so
 * several helpers can join into one query without clashing. The select adds team_group_id,
 * is_teaming and is_leader, and create reads the last two back as booleans, so the cursor must
 * come from a query that used this extendSelect.
 */
package com.welsara.modules.collaboration.provider.teaming;

import android.database.Cursor;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.provider.ProviderQuery;
import com.welsara.modules.collaboration.data.model.ITeamingBaseEntity;

public class TeamingBaseQueryHelper<T extends ITeamingBaseEntity> implements ProviderQuery.QueryExtension<T> {

    protected String mAssocTable;

    protected int mAssocType;

    /**
     * assocTable must be the table name or alias used in the outer FROM, since every fragment
     * references <assocTable>.id and builds aliases such as <assocTable>_team.
     */
    public TeamingBaseQueryHelper(String assocTable, int assocType) {
        mAssocTable = assocTable;
        mAssocType = assocType;
    }

    /**
     * For assocTable "customer" this returns "customer_team", the alias extendFrom gives the
     * joined team.
     */
    public String getTeamAlias() {
        return mAssocTable + "_team";
    }

    @Override
    public String getGroupSql() {
        return null;
    }

    @Override
    public String getViewGroupSql() {
        return null;
    }

    @Override
    public void extendSelect(StringBuffer sb) {
        // team_group_id
        sb.append(String.format(", %s_team.group_id team_group_id ", mAssocTable));

        // is_teaming
        sb.append(String.format(", (case when %s_team.id is not null then 1 else 0 end) is_teaming ", mAssocTable));

        // is_leader
        sb.append(String.format(", (case when %s_team.leader_id = %s then 1 else 0 end) is_leader ", mAssocTable, BaseApplication.getInstance().getCurrentUserId()));
    }

    @Override
    public void extendFrom(StringBuffer sb) {
        // left join team _team
        sb.append(String.format("left join team %1$s_team on %1$s_team.assoc_id = %1$s.id and %1$s_team.assoc_type = %2$s and %1$s_team.delete_flag = 0 ",
                mAssocTable, mAssocType));

        // team_member_link
        sb.append(String.format("left join team_member_link %1$s_tmlink on %1$s_tmlink.team_id = %1$s_team.id and %1$s_tmlink.delete_flag = 0 and %1$s_tmlink.member_id = %2$s ",
                mAssocTable, BaseApplication.getInstance().getCurrentUserId()));
    }

    @Override
    public void extendWhere(StringBuffer sb) {
        // Records without a team pass; records with a team pass only when the team's status is 0.
        sb.append(String.format("and (%1$s_team.id is null or %1$s_team.status = 0) ",
                mAssocTable));
    }

    @Override
    public void extendOrder(StringBuffer sb) {

    }

    @Override
    public void extendLimit(StringBuffer sb) {

    }

    @Override
    public void create(Cursor cursor, T entity) {
        // getColumnIndexOrThrow throws IllegalArgumentException if is_teaming or is_leader was not
        // selected.
        entity.setIsTeaming(cursor.getInt(cursor.getColumnIndexOrThrow("is_teaming")) == 1);
        entity.setIsLeader(cursor.getInt(cursor.getColumnIndexOrThrow("is_leader")) == 1);
    }
}
