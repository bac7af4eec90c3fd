/*
 * Converts a User to and from JSON. It writes only the username, and when parsing it also takes
 * the id, from which it derives the UUID.
 */
package com.welsara.modules.user.data.mapper;

import com.welsara.base.data.mapper.EntityMapper;
import com.welsara.base.data.mapper.EntityMapperHelper;
import com.welsara.modules.user.data.entity.User;

import org.json.JSONObject;

public class UserMapper implements EntityMapper<User> {
    @Override
    public void build(User entity, JSONObject object) throws Exception {
        object.put("username", entity.getUsername());
    }

    @Override
    public User createEntityInstance() {
        return new User();
    }

    @Override
    public void parse(User entity, JSONObject object) throws Exception {
        // optInt returns 0 when id is missing or not numeric. The UUID is then the decimal string
        // of that id, so id 42 gives "42" and a missing id gives "0".
        entity.setId(object.optInt("id"));
        entity.setUsername(EntityMapperHelper.fetchString(object, "username"));
        entity.setUUID(String.valueOf(entity.getId()));
    }
}
