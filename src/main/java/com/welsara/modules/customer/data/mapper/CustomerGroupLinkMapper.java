/*
 * Maps a group–customer link to JSON as two integer keys, group_id and customer_id, and back
 * again.
 */
package com.welsara.modules.customer.data.mapper;

import com.welsara.base.data.mapper.EntityMapper;
import com.welsara.modules.customer.data.entity.CustomerGroupLink;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerGroupLinkMapper implements EntityMapper<CustomerGroupLink> {

    @Override
    public CustomerGroupLink createEntityInstance() {
        return new CustomerGroupLink();
    }

    @Override
    public void build(CustomerGroupLink link, JSONObject object) throws Exception {
        object.put("group_id", link.getGroupId());
        object.put("customer_id",link.getCustomerId());
    }

    @Override
    public void parse(CustomerGroupLink link, JSONObject object) throws JSONException {
        // optInt yields 0 when a key is missing or not numeric, so an absent id parses as 0
        // instead of throwing.
        link.setGroupId(object.optInt("group_id"));
        link.setCustomerId(object.optInt("customer_id"));
    }

}
