/*
 * Reads a matched-user record from JSON; build writes nothing. parse copies the customer id only
 * when present and always reads the user id. It then sets the match kind from the username's form:
 * 1 if it checks as a mobile number, else 2 if it checks as an email address.
 */
package com.welsara.modules.customer.data.mapper;

import com.welsara.base.data.mapper.EntityMapper;
import com.welsara.base.util.TelephoneUtil;
import com.welsara.modules.customer.data.entity.CustomerMatchedUser;

import org.json.JSONObject;

/**
 * Data mapping of customer and matched user
 */
public class CustomerMatchedUserMapper implements EntityMapper<CustomerMatchedUser> {

    @Override
    public CustomerMatchedUser createEntityInstance() {
        return new CustomerMatchedUser();
    }

    /**
     * Intentionally empty: the object passed in is left unchanged.
     */
    @Override
    public void build(CustomerMatchedUser data, JSONObject object) throws Exception {

    }

    @Override
    public void parse(CustomerMatchedUser data, JSONObject object) throws Exception {
        // customer_id 不一定存在
        if(object.has("customer_id")) {
            data.setCustomerId(object.getInt("customer_id"));
        }
        // Unlike customer_id, "id" and "username" are read with getInt and getString, which throw
        // when the key is missing.
        data.setUserId(object.getInt("id"));

        // 1: 手机号匹配, 2: 邮箱匹配
        final String username = object.getString("username");
        // The phone check runs first, so a username accepted by both checks is recorded as 1; a
        // username such as "abc" that passes neither leaves matchBy at whatever value it already
        // had.
        if (TelephoneUtil.checkMobilePhoneNum(username)) {
            data.setMatchBy(1);
        } else if (TelephoneUtil.isEmail(username)) {
            data.setMatchBy(2);
        }
    }

}
