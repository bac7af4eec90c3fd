/*
 * Maps a TeamMemberLink's team id and member id to and from JSON under the team_id and member_id
 * keys.
 */
package com.welsara.modules.collaboration.data.mapper;

import com.welsara.base.data.mapper.EntityMapper;
import com.welsara.modules.collaboration.data.entity.TeamMemberLink;

import org.json.JSONObject;

public class TeamMemberLinkMapper implements EntityMapper<TeamMemberLink> {

    @Override
    public void build(TeamMemberLink entity, JSONObject json) throws Exception {
        json.put("team_id", entity.getTeamId());
        json.put("member_id", entity.getMemberId());
    }

    @Override
    public TeamMemberLink createEntityInstance() {
        return new TeamMemberLink();
    }

    @Override
    public void parse(TeamMemberLink entity, JSONObject json) throws Exception {
        // Both keys are read with getInt, which throws JSONException if either is missing or not
        // numeric.
        entity.setTeamId(json.getInt("team_id"));
        entity.setMemberId(json.getInt("member_id"));
    }
}
