/*
 * Converts a PushRequest to and from a JSONObject under the keys user_ids, type, data_id,
 * exclude_user and show_msg, so build and parse mirror each other. createEntityInstance supplies
 * the empty object that parse then fills.
 */
package com.welsara.modules.pushcenter.data.mapper;

import com.welsara.base.data.mapper.EntityMapper;
import com.welsara.modules.pushcenter.data.entity.PushRequest;

import org.json.JSONObject;

public class PushRequestMapper implements EntityMapper<PushRequest> {

    @Override
    public void build(PushRequest object, JSONObject jsonObject) throws Exception {
        jsonObject.put("user_ids", object.getUserIds());
        jsonObject.put("type", object.getType());
        jsonObject.put("data_id", object.getDataId());
        jsonObject.put("exclude_user", object.getExcludeUser());
        jsonObject.put("show_msg", object.isNotify());
    }

    @Override
    public PushRequest createEntityInstance() {
        return new PushRequest();
    }

    @Override
    public void parse(PushRequest object, JSONObject jsonObject) throws Exception {
        object.setUserIds(jsonObject.getString("user_ids"));
        object.setType(jsonObject.getInt("type"));
        object.setDataId(jsonObject.getString("data_id"));
        object.setExcludeUser(jsonObject.getString("exclude_user"));
        // show_msg is read with optBoolean, so a missing key yields false; the other four keys
        // must be present, or getString/getInt throws JSONException.
        object.setNotify(jsonObject.optBoolean("show_msg"));
    }
}
