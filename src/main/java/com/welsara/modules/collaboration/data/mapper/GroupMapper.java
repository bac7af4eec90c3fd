/*
 * Converts a Group entity to and from a JSONObject: build writes name, description, lead_user_id
 * and the status's numeric code, and parse reads the same four keys back, turning the code into a
 * GroupStatus through fromCode.
 */
package com.welsara.modules.collaboration.data.mapper;

import com.welsara.base.data.mapper.EntityMapper;
import com.welsara.modules.collaboration.data.entity.Group;

import org.json.JSONObject;

public class GroupMapper implements EntityMapper<Group> {

    @Override
    public void build(Group entity, JSONObject json) throws Exception {
        json.put("name", entity.getName());
        json.put("description", entity.getDescription());
        json.put("lead_user_id", entity.getLeaderId());
        // Status must be set before build, since its code field is read directly.
        json.put("status", entity.getStatus().code);
    }

    @Override
    public Group createEntityInstance() {
        return new Group();
    }

    @Override
    public void parse(Group entity, JSONObject json) throws Exception {
        entity.setName(json.getString("name"));
        entity.setDescription(json.getString("description"));
        entity.setLeaderId(json.getInt("lead_user_id"));
        entity.setStatus(Group.GroupStatus.fromCode(json.getInt("status")));
    }
}
