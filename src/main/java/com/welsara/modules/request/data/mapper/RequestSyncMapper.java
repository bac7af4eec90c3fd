/*
 * Same mapping as RequestMapper, except that the data text is carried as Base64 of its UTF-8
 * bytes: build replaces the plain value after the parent writes it, and parse decodes it after the
 * parent reads it.
 */
package com.welsara.modules.request.data.mapper;

import android.util.Base64;

import com.welsara.modules.request.data.entity.Request;

import org.json.JSONObject;

public class RequestSyncMapper extends RequestMapper {

	@Override
	public void build(Request entity, JSONObject json) throws Exception {
		super.build(entity, json);
		
		if (entity.getData() != null) {
			json.put("data", Base64.encodeToString(entity.getData().getBytes("UTF-8"), Base64.DEFAULT));
		}
	}

	@Override
	public void parse(Request entity, JSONObject json) throws Exception {
		super.parse(entity, json);
		
		if (entity.getData() != null) {
			entity.setData(new String(Base64.decode(entity.getData(), Base64.DEFAULT), "UTF-8"));
		}

	}

}
