/*
 * Maps a GroupTracking to and from JSON: build writes the group id, the tracking type's integer
 * code, the content and the operator id, and parse reads them back, rebuilding the type with
 * TrackingType.fromCode.
 */
package com.welsara.modules.collaboration.data.mapper;

import com.welsara.base.data.mapper.EntityMapper;
import com.welsara.modules.collaboration.data.entity.GroupTracking;

import org.json.JSONObject;

public class GroupTrackingMapper implements EntityMapper<GroupTracking> {

    @Override
    public void build(GroupTracking entity, JSONObject json) throws Exception {
        json.put("group_id", entity.getGroupId());
        json.put("type", entity.getTrackingType().code);
        json.put("content", entity.getContent());
        json.put("operator_id", entity.getOperatorId());
    }

    @Override
    public GroupTracking createEntityInstance() {
        return new GroupTracking();
    }

    @Override
    public void parse(GroupTracking entity, JSONObject json) throws Exception {
        entity.setGroupId(json.getInt("group_id"));
        entity.setTrackingType(GroupTracking.TrackingType.fromCode(json.getInt("type")));
        entity.setContent(json.getString("content"));
        entity.setOperatorId(json.getInt("operator_id"));
        // Parse also needs a numeric user key for userId, and getInt throws JSONException if it is
        // absent.
        entity.setUserId(json.getInt("user"));
    }
}
