/*
 * Adds team filters to a criteria condition over the columns the teaming helpers select
 * (team_group_id, is_teaming, is_leader, is_suspending), so the target query must include them.
 * Setters return this for chaining, and subclasses append more through extendCustomCondition.
 */
package com.welsara.modules.collaboration.provider.teaming;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.provider.ProviderQueryCriteriaBase;

public class TeamingQueryCriteria extends ProviderQueryCriteriaBase {

    /**
     * -1 means no group filter. A positive id keeps that group's team records, and 0 keeps the
     * current user's records that have no team.
     */
    protected int mGroupId = -1;

    protected boolean mSelfOrLeaderOnly;

    protected boolean mExcludeSuspending;

    @Override
    protected void extendCondition(StringBuilder sb) {
        if (mGroupId > 0) {  // 团队记录
            sb.append("and team_group_id = " + mGroupId + " ");
        } else if (mGroupId == 0) {  // 非团队记录
            sb.append("and is_teaming = 0 and user_id = " + BaseApplication.getInstance().getCurrentUserId());
            sb.append(" ");
        }

        if (mSelfOrLeaderOnly) {
            sb.append("and (is_teaming = 0 or is_leader = 1) ");
        }

        if (mExcludeSuspending) {
            sb.append("and is_suspending = 0 ");
        }

        // Runs last, so subclass clauses follow the team filters and should also begin with "and".
        extendCustomCondition(sb);
    }

    protected void extendCustomCondition(StringBuilder sb) {

    }

    public TeamingQueryCriteria setGroupId(int groupId) {
        mGroupId = groupId;
        return this;
    }

    public TeamingQueryCriteria setSelfOrLeaderOnly() {
        mSelfOrLeaderOnly = true;
        return this;
    }

    public TeamingQueryCriteria excludeSuspending() {
        mExcludeSuspending = true;
        return this;
    }
}
