/*
 * Removes members from a group. build sends the group id and member ids, parseData collects the
 * returned links and trackings, and applyResult passes the links to updateMember rather than
 * addMember before saving the trackings. The mock marks the member Left and takes its id from the
 * locally stored link. isMockEnabled returns false.
 */
package com.welsara.modules.collaboration.datasync.instant;

import com.welsara.base.data.mapper.EntityParserHelper;
import com.welsara.customize.datasync.instant.InstantRequest;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.collaboration.data.columns.GroupMemberLinkColumns;
import com.welsara.modules.collaboration.data.entity.GroupMemberLink;
import com.welsara.modules.collaboration.data.entity.GroupMemberRole;
import com.welsara.modules.collaboration.data.entity.GroupMemberStatus;
import com.welsara.modules.collaboration.data.entity.GroupTracking;
import com.welsara.modules.collaboration.data.mapper.GroupMemberLinkMapper;
import com.welsara.modules.collaboration.service.GroupProviderHelper;
import com.welsara.modules.collaboration.service.GroupTrackingProviderHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupRemoveMemberRequest  extends InstantRequest<GroupRemoveMemberRequest.RequestData,
		GroupRemoveMemberRequest.ResultData> {

	@Override
	public void build(RequestData requestData, JSONObject json) throws Exception {
		json.put("group_id", requestData.getGroupId());
		json.put("member_ids", requestData.getMemberids());
	}

	@Override
	public ResultData parseData(JSONObject data) throws Exception {
		ResultData resultData = new ResultData();

		//group Member Link new parse.
		JSONArray memberArray = data.getJSONArray("group_member_link");
		int length = memberArray != null ? memberArray.length() : 0;
		if (length > 0) {
			GroupMemberLink[] memb = new GroupMemberLink[length];
			Object obj = null;
			for (int i = 0; i < length; i++) {
				// getJSONObject throws on any non-object entry, so one malformed link fails the
				// whole parse.
				obj = memberArray.getJSONObject(i);
				memb[i] = EntityParserHelper.parse((JSONObject) obj,
						new GroupMemberLinkMapper());
			}
			resultData.setMemberLinks(memb);
		}

		resultData.setGroupTrackings(GroupTrackingProviderHelper
				.processJSONObectToGroupTracking(data.getJSONArray("group_tracking")));

		return resultData;
	}

	@Override
	public void applyResult(ResultData resultData) {
		GroupMemberLink[] memberlinks = resultData.getMemberLinks();
		// Null or empty links skip updateMember, while trackings are always saved.
		if (memberlinks != null && memberlinks.length > 0) {
			GroupProviderHelper.updateMember(memberlinks);
		}
		GroupTrackingProviderHelper.saveGroupTrackingList(resultData.getGroupTrackings());
	}

	@Override
	public ResultData buildMockResult(RequestData requestData) {
		// For group 3 and memberids "9", the mock builds a Left link with Member role for member 9
		// in group 3.
		ResultData resultData = new ResultData();
		GroupMemberLink newLink = new GroupMemberLink();
		GroupMemberLink[] links = new GroupMemberLink[]{newLink};
		links[0].setGroupId(requestData.groupId);
		links[0].setMemberId(Integer.parseInt(requestData.getMemberids()));
		links[0].setMemberStatus(GroupMemberStatus.Left);
		links[0].setMemberRole(GroupMemberRole.Member);
		// The query string is built by concatenation ("group_id = 3 and member_id = 9"), so
		// memberids must be a single numeric id here as well as in parseInt.
		GroupMemberLink item = ProviderFactory.getProvider(GroupMemberLinkColumns.INSTANCE).
				get("group_id = " + requestData.getGroupId() + " and " +
						"member_id = " + requestData.getMemberids());
		// Copying the stored row's id lets updateMember address the existing link instead of a new
		// one.
		links[0].setId(item.getId());
		resultData.setMemberLinks(links);
		return resultData;
	}

	@Override
	public String getRequestUrl() {
		return "team/group/remove_member/";
	}

	@Override
	public boolean isMockEnabled() {
		return false;
	}

	/**
	 * Carries parsed links and trackings from parseData to applyResult; either may be null.
	 */
	public static class ResultData {

		private GroupMemberLink[] memberLinks;
		private GroupTracking[] mGroupTrackings;

		public GroupMemberLink[] getMemberLinks() {
			return memberLinks;
		}

		public void setMemberLinks(GroupMemberLink[] memberLinks) {
			this.memberLinks = memberLinks;
		}

		public GroupTracking[] getGroupTrackings() {
			return mGroupTrackings;
		}

		public void setGroupTrackings(GroupTracking[] groupTrackings) {
			mGroupTrackings = groupTrackings;
		}
	}

	/**
	 * Sent as group_id and member_ids.
	 */
	public static class RequestData {
		private int groupId;

		private String memberids;



		public int getGroupId() {
			return groupId;
		}

		public void setGroupId(int groupId) {
			this.groupId = groupId;
		}

		public String getMemberids() {
			return memberids;
		}

		public void setMemberids(String memberids) {
			this.memberids = memberids;
		}
	}


}
