/*
 * Maps a Team to and from JSON under five keys: name, group_id, lead_user_id, assoc_type and
 * assoc_id. Unlike the other mappers here, parse reads through EntityMapperHelper's fetch methods
 * rather than calling JSONObject getters directly.
 */
package com.welsara.modules.collaboration.data.mapper;

import com.welsara.base.data.mapper.EntityMapper;
import com.welsara.base.data.mapper.EntityMapperHelper;
import com.welsara.modules.collaboration.data.entity.Team;

import org.json.JSONObject;

public class TeamMapper implements EntityMapper<Team> {

    @Override
    public void build(Team entity, JSONObject json) throws Exception {
        json.put("name", entity.getName());
        json.put("group_id", entity.getGroupId());
        json.put("lead_user_id", entity.getLeaderId());
        // assoc_type and assoc_id are written as stored, with no enum conversion, and read back as
        // ints.
        json.put("assoc_type", entity.getAssocType());
        json.put("assoc_id", entity.getAssocId());
    }

    @Override
    public Team createEntityInstance() {
        return new Team();
    }

    @Override
    public void parse(Team entity, JSONObject json) throws Exception {
        entity.setName(EntityMapperHelper.fetchString(json, "name"));
        entity.setGroupId(EntityMapperHelper.fetchInt(json, "group_id"));
        entity.setLeaderId(EntityMapperHelper.fetchInt(json, "lead_user_id"));
        entity.setAssocType(EntityMapperHelper.fetchInt(json, "assoc_type"));
        entity.setAssocId(EntityMapperHelper.fetchInt(json, "assoc_id"));
    }
}
