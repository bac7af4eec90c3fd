/*
 * Disbands a group by sending the group id and password to the disband endpoint. The response body
 * is not read. applyResult only asks for an immediate batch sync if one is available, so this
 * request writes nothing locally itself.
 */
package com.welsara.modules.collaboration.datasync.instant;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.customize.datasync.batch.BatchSync;
import com.welsara.customize.datasync.instant.InstantRequest;

import org.json.JSONObject;

public class GroupDisbandRequest  extends InstantRequest<GroupDisbandRequest.RequestData,
		Void> {

	@Override
	public void build(RequestData requestData, JSONObject json) throws Exception {
		json.put("group_id", requestData.getGroupId());
		json.put("pwd", requestData.getPassword());
	}

	@Override
	public Void parseData(JSONObject data) throws Exception {
		// Nothing is parsed for a Void result, so any response content is discarded.
		return null;
	}

	@Override
	public void applyResult(Void data) {
		// applyResult receives the null from parseData and does not use it.
		BatchSync.syncImmediateIfAvailable(BaseApplication.getInstance());
	}

	@Override
	public String getRequestUrl() {
		return "team/group/disband/";
	}

	public static class RequestData {
		private int groupId;
		private String password;


		public int getGroupId() {
			return groupId;
		}


		public void setGroupId(int groupId) {
			this.groupId = groupId;
		}
		
		public String getPassword() {
			return password;
		}
		
		public void setPassword(String password) {
			this.password = password;
		}
	}
}
