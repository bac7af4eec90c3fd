/*
 * The current user leaves a group. build stores the group id in mGroupId and sends it. parseData
 * keeps only the first returned member link plus the group trackings, and applyResult calls
 * leaveGroup and saves the trackings. build must run on the same instance before applyResult for
 * the fallback id to be set.
 */
package com.welsara.modules.collaboration.datasync.instant;

import com.welsara.base.data.mapper.EntityParserHelper;
import com.welsara.customize.datasync.instant.InstantRequest;
import com.welsara.modules.collaboration.data.entity.GroupMemberLink;
import com.welsara.modules.collaboration.data.entity.GroupTracking;
import com.welsara.modules.collaboration.data.mapper.GroupMemberLinkMapper;
import com.welsara.modules.collaboration.service.GroupProviderHelper;
import com.welsara.modules.collaboration.service.GroupTrackingProviderHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupMemberExitRequest  extends InstantRequest<GroupMemberExitRequest.RequestData,
		GroupMemberExitRequest.ResultData> {

	/**
	 * Instance state written by build; it stays 0 if build never ran on this object.
	 */
	private int mGroupId;

	@Override
	public void build(RequestData requestData, JSONObject json) throws Exception {
		mGroupId = requestData.getGroupId();
		json.put("group_id", requestData.getGroupId());
	}

	@Override
	public ResultData parseData(JSONObject data) throws Exception {
		ResultData resultData = new ResultData();

		//group Member Link new parse.
		JSONArray memberArray = data.getJSONArray("group_member_link");
		// Only element 0 is parsed and any further links are ignored; an empty array leaves
		// memberLink null.
		if (memberArray != null && memberArray.length() > 0) {
			GroupMemberLink link = EntityParserHelper.parse(memberArray.getJSONObject(0),
					new GroupMemberLinkMapper());
			resultData.setMemberLink(link);
		}

		// group_tracking is required; getJSONArray throws when it is missing.
		resultData.setGroupTrackings(GroupTrackingProviderHelper
				.processJSONObectToGroupTracking(data.getJSONArray("group_tracking")));

		return resultData;
	}

	@Override
	public void applyResult(ResultData resultData) {
		// The group id is read from the link found by parseData; without a link the requested
		// group is left.
		GroupMemberLink link = resultData.getMemberLinks();
		// Requesting group 7 leaves group 7 either from the returned link or, with an empty link
		// array, from mGroupId.
		GroupProviderHelper.leaveGroup(link != null ? link.getGroupId() : mGroupId);
		GroupTrackingProviderHelper.saveGroupTrackingList(resultData.getGroupTrackings());
	}

	@Override
	public String getRequestUrl() {
		return "team/group/exit/";
	}

	public static class ResultData {

		private GroupMemberLink memberLink;
		private GroupTracking[] mGroupTrackings;

		/**
		 * Despite the plural name, this returns the single link.
		 */
		public GroupMemberLink getMemberLinks() {
			return memberLink;
		}

		public void setMemberLink(GroupMemberLink memberLinks) {
			this.memberLink = memberLinks;
		}

		public GroupTracking[] getGroupTrackings() {
			return mGroupTrackings;
		}

		public void setGroupTrackings(GroupTracking[] groupTrackings) {
			mGroupTrackings = groupTrackings;
		}
	}

	public static class RequestData {
		private int groupId;

		public int getGroupId() {
			return groupId;
		}

		public void setGroupId(int groupId) {
			this.groupId = groupId;
		}
	}
}
