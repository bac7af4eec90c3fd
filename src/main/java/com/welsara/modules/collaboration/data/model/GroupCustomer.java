/*
 * Extends the customer summary with a leader user and a team group id, both plain fields set and
 * read through accessors with no checks.
 */
package com.welsara.modules.collaboration.data.model;

import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.user.data.model.UserSimpleInfo;

public class GroupCustomer extends CustomerSimpleInfo {

    private UserSimpleInfo mLeader;

    private int mTeamGroupId;

    public UserSimpleInfo getLeader() {
        return mLeader;
    }

    public void setLeader(UserSimpleInfo leader) {
        mLeader = leader;
    }

    public int getTeamGroupId() {
        return mTeamGroupId;
    }

    public void setTeamGroupId(int teamGroupId) {
        mTeamGroupId = teamGroupId;
    }
}
