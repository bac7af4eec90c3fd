/*
 * Converts a Tags entity to and from JSON under the keys type, refid and value, the same names as
 * the table columns.
 */
package com.welsara.modules.tags.data.mapper;

import com.welsara.base.data.mapper.EntityMapper;
import com.welsara.modules.tags.data.entity.Tags;

import org.json.JSONException;
import org.json.JSONObject;

public class TagsMapper implements EntityMapper<Tags> {
    
	@Override
	public void build(Tags entity, JSONObject result) throws Exception {
		result.put("type", entity.getType());
		result.put("refid", entity.getRefId());
		result.put("value", entity.getValue());
	}
	
	@Override
	public Tags createEntityInstance() {
		return new Tags();
	}
	
	@Override
	public void parse(Tags entity, JSONObject object) throws JSONException {
		entity.setType(object.getInt("type"));
		if(object.has("refid")){
			entity.setRefId(object.getInt("refid"));
		}
		entity.setValue(object.getString("value"));
	}
}
