/*
 * Converts a Request to and from a flat JSONObject, writing enum fields as their numeric codes and
 * the process time as a timestamp string through EntityMapperHelper. build and parse use the same
 * keys, so an object written by build can be read back by parse. createEntityInstance supplies the
 * empty Request that parse fills.
 */
package com.welsara.modules.request.data.mapper;

import com.welsara.base.data.mapper.EntityMapper;
import com.welsara.base.data.mapper.EntityMapperHelper;
import com.welsara.modules.request.data.entity.Request;

import org.json.JSONObject;

public class RequestMapper implements EntityMapper<Request> {
	
	@Override
	public void build(Request entity, JSONObject json) throws Exception {
		// Enums are written as their code numbers, and parse turns them back with fromCode.
		json.put("type", entity.getType().code);
		json.put("status", entity.getStatus().code);
		json.put("process_user_id", entity.getProcessUserId());
		json.put("process_time", EntityMapperHelper.toTimestampString(entity.getProcessTime()));
		
		json.put("assoc_type", entity.getAssocType());
		json.put("assoc_id", entity.getAssocId());
		json.put("assoc_gid", entity.getAssocUUID());
		json.put("assoc_name", entity.getAssocName());
		json.put("assoc_user_id", entity.getAssocUserId());
		// If getData returns null, put leaves the "data" key out of the output.
		json.put("data", entity.getData());
		json.put("group_id", entity.getGroupId());
	}

	@Override
	public Request createEntityInstance() {
		return new Request();
	}

	@Override
	public void parse(Request entity, JSONObject json) throws Exception {
		// getInt and getString throw when a key is missing or cannot be converted, so these fields
		// are required; the three string fields are read through fetchString instead.
		entity.setType(Request.RequestType.fromCode(json.getInt("type")));
		entity.setStatus(Request.RequestStatus.fromCode(json.getInt("status")));
		entity.setProcessUserId(json.getInt("process_user_id"));
		entity.setProcessTime(EntityMapperHelper.parseTimestamp(json.getString("process_time")));
		
		entity.setAssocType(json.getInt("assoc_type"));
		entity.setAssocId(json.getInt("assoc_id"));
		entity.setAssocUUID(EntityMapperHelper.fetchString(json, "assoc_gid"));
		entity.setAssocName(EntityMapperHelper.fetchString(json, "assoc_name"));
		entity.setAssocUserId(json.getInt("assoc_user_id"));
		entity.setData(EntityMapperHelper.fetchString(json, "data"));
		entity.setGroupId(json.getInt("group_id"));
	}

}
