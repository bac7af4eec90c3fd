/*
 * Converts a UserExtension to and from a JSON object with key and value string fields. UserConfig
 * registers it for the extension table's batch sync.
 */
package com.welsara.modules.user.data.mapper;

import com.welsara.base.data.mapper.EntityMapper;
import com.welsara.base.data.mapper.EntityMapperHelper;
import com.welsara.modules.user.data.entity.UserExtension;

import org.json.JSONObject;

public class UserExtensionMapper implements EntityMapper<UserExtension> {
    @Override
    public void build(UserExtension entity, JSONObject object) throws Exception {
        object.put("key", entity.getKey());
        object.put("value", entity.getValue());
    }

    @Override
    public UserExtension createEntityInstance() {
        return new UserExtension();
    }

    @Override
    public void parse(UserExtension entity, JSONObject object) throws Exception {
        entity.setKey(EntityMapperHelper.fetchString(object, "key"));
        entity.setValue(EntityMapperHelper.fetchString(object, "value"));
    }
}
