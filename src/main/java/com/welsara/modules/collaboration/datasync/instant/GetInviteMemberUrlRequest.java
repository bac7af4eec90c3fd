/*
 * Sends a group id to the invite-member endpoint and returns the response's "url" string; no
 * applyResult is overridden here, so nothing is stored locally.
 */
package com.welsara.modules.collaboration.datasync.instant;

import com.welsara.customize.datasync.instant.InstantRequest;

import java.io.Serializable;

import org.json.JSONObject;

public class GetInviteMemberUrlRequest extends InstantRequest<GetInviteMemberUrlRequest.RequestData, String> {

	@Override
	public void build(RequestData requestData, JSONObject json)
			throws Exception {
		json.put("group_id", requestData.getGroupId());
	}

	@Override
	public String parseData(JSONObject json) throws Exception {
		// org.json getString throws when "url" is absent, so such a response fails in parseData
		// instead of yielding null.
		return json.getString("url");
	}
	
	
	public static class RequestData implements Serializable {
		private int groupId;

		public int getGroupId() {
			return groupId;
		}

		public void setGroupId(int groupId) {
			this.groupId = groupId;
		}
	}

	@Override
	public String getRequestUrl() {
		return "team/group/invite_member/";
	}

}
