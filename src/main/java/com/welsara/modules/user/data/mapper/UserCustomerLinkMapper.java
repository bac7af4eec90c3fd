/*
 * Converts a UserCustomerLink to and from a JSON object whose customer_id and type keys match the
 * table's column names. Type is sent as the LinkType code.
 */
package com.welsara.modules.user.data.mapper;

import com.welsara.base.data.mapper.EntityMapper;
import com.welsara.modules.user.data.entity.UserCustomerLink;

import org.json.JSONObject;

public class UserCustomerLinkMapper implements EntityMapper<UserCustomerLink> {

    @Override
    public void build(UserCustomerLink entity, JSONObject object) throws Exception {
        object.put("customer_id", entity.getCustomerId());
        object.put("type", entity.getLinkType().code);
    }

    @Override
    public UserCustomerLink createEntityInstance() {
        return new UserCustomerLink();
    }

    @Override
    public void parse(UserCustomerLink entity, JSONObject object) throws Exception {
        // getInt throws when a key is missing or not numeric, and parse passes that exception on.
        // A type code outside the enum leaves the link type null.
        entity.setCustomerId(object.getInt("customer_id"));
        entity.setLinkType(UserCustomerLink.LinkType.fromCode(object.getInt("type")));
    }
}
