/*
 * Converts a Tracking to and from the JSON object of the EntityMapper contract, using the same
 * four keys both ways; the type travels as its integer code and is turned back into an enum
 * through TrackingType.fromCode.
 */
package com.welsara.modules.tracking.data.mapper;

import com.welsara.base.data.mapper.EntityMapper;
import com.welsara.modules.tracking.data.entity.Tracking;

import org.json.JSONObject;

public class TrackingMapper implements EntityMapper<Tracking> {

    @Override
    public void build(Tracking entity, JSONObject json) throws Exception {
        json.put("assoc_type", entity.getAssocType());
        json.put("assoc_id", entity.getAssocId());
        json.put("type", entity.getType().code);
        // Writes the save form of the content, while parse puts the string back through
        // setContent.
        json.put("content", entity.getSaveContent());
    }

    @Override
    public void parse(Tracking entity, JSONObject json) throws Exception {
        entity.setAssocType(json.getInt("assoc_type"));
        entity.setAssocId(json.getInt("assoc_id"));
        entity.setType(Tracking.TrackingType.fromCode(json.getInt("type")));
        entity.setContent(json.getString("content"));
    }

    @Override
    public Tracking createEntityInstance() {
        return new Tracking();
    }
}
