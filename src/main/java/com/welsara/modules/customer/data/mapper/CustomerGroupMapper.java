/*
 * Maps a customer group to JSON as its name and seqid, and reads the same two keys back into a new
 * CustomerGroup.
 */
package com.welsara.modules.customer.data.mapper;

import com.welsara.base.data.mapper.EntityMapper;
import com.welsara.modules.customer.data.entity.CustomerGroup;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data mapping for customer group
 */
public class CustomerGroupMapper implements EntityMapper<CustomerGroup> {

    @Override
    public CustomerGroup createEntityInstance() {
        return new CustomerGroup();
    }

    @Override
    public void build(CustomerGroup group, JSONObject object) throws Exception {
        object.put("group_name", group.getGroupName());
        object.put("seqid", group.getSeqId());
    }

    @Override
    public void parse(CustomerGroup group, JSONObject object) throws JSONException {
        // optString gives an empty string for a missing name, and optInt gives 0 for a missing
        // seqid, so parse does not fail on absent keys.
        group.setGroupName(object.optString("group_name"));
        group.setSeqId(object.optInt("seqid"));
    }

}
