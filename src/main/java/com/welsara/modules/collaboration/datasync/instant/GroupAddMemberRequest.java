/*
 * Adds members to a group. build sends the group id and the member-id string, and parseData saves
 * every returned customer and customer-data row straight into their providers while collecting
 * member links and group trackings. applyResult then adds the links and saves the trackings.
 * Customer rows are therefore written during parsing, before applyResult runs and even if it never
 * does.
 */
package com.welsara.modules.collaboration.datasync.instant;

import com.welsara.base.data.mapper.EntityParserHelper;
import com.welsara.customize.datasync.instant.InstantRequest;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.collaboration.data.entity.GroupMemberLink;
import com.welsara.modules.collaboration.data.entity.GroupMemberRole;
import com.welsara.modules.collaboration.data.entity.GroupMemberStatus;
import com.welsara.modules.collaboration.data.entity.GroupTracking;
import com.welsara.modules.collaboration.data.mapper.GroupMemberLinkMapper;
import com.welsara.modules.collaboration.service.GroupProviderHelper;
import com.welsara.modules.collaboration.service.GroupTrackingProviderHelper;
import com.welsara.modules.customer.data.columns.CustomerColumns;
import com.welsara.modules.customer.data.columns.CustomerDataColumns;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.CustomerData;
import com.welsara.modules.customer.data.mapper.CustomerDataMapper;
import com.welsara.modules.customer.data.mapper.CustomerMapper;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupAddMemberRequest  extends InstantRequest<GroupAddMemberRequest.RequestData,
		GroupAddMemberRequest.ResultData> {

	@Override
	public void build(RequestData requestData, JSONObject json) throws Exception {
		json.put("group_id", requestData.getGroupId());
		// memberids travels as one string; the mock parses it with Integer.parseInt, so there it
		// must be a single number.
		json.put("member_ids", requestData.getMemberids());
	}

	@Override
	public ResultData parseData(JSONObject data) throws Exception {
		ResultData resultData = new ResultData();

		//customer new parse.
		if (data.has("customer")) {
			JSONArray customerJsonArray = data.getJSONArray("customer");
			for (int i = 0; i < customerJsonArray.length(); i ++) {
				JSONObject customerObject = customerJsonArray.getJSONObject(i);
				Customer customer = EntityParserHelper.parse(customerObject, new CustomerMapper());
				ProviderFactory.getProvider(CustomerColumns.INSTANCE).saveIgnoreFlagsByUUID(customer);
			}
		} else {
			throw new RuntimeException("Element customer not found from response");
		}

		//customerData new parse.
		if (data.has("customer_data")) {
			JSONArray dataArray = data.getJSONArray("customer_data");
			for (int i = 0; i < dataArray.length(); i ++) {
				JSONObject jsonObject = dataArray.getJSONObject(i);
				CustomerData customerData = EntityParserHelper.parse(jsonObject, new CustomerDataMapper());
				ProviderFactory.getProvider(CustomerDataColumns.INSTANCE).saveIgnoreFlagsByUUID(customerData);
			}
		} else {
			throw new RuntimeException("Element customer_data not found from response");
		}

		//group Member Link new parse.
		JSONArray memberArray = data.getJSONArray("group_member_link");
		int length = memberArray != null ? memberArray.length() : 0;
		if (length > 0) {
			GroupMemberLink[] memb = new GroupMemberLink[length];
			Object obj = null;
			for (int i = 0; i < length; i++) {
				obj = memberArray.getJSONObject(i);
				memb[i] = EntityParserHelper.parse((JSONObject) obj,
						new GroupMemberLinkMapper());
			}
			resultData.setMemberLinks(memb);
		}

		// group_tracking is likewise required and is converted to entities by the helper.
		resultData.setGroupTrackings(GroupTrackingProviderHelper
				.processJSONObectToGroupTracking(data.getJSONArray("group_tracking")));

		return resultData;
	}

	@Override
	public void applyResult(ResultData resultData) {
		GroupMemberLink[] memberlinks = resultData.getMemberLinks();
		// Null or empty links skip addMember, but trackings are saved either way.
		if (memberlinks != null && memberlinks.length > 0) {
			GroupProviderHelper.addMember(memberlinks);
		}
		GroupTrackingProviderHelper.saveGroupTrackingList(resultData.getGroupTrackings());
	}

	@Override
	public ResultData buildMockResult(RequestData requestData) {
		ResultData resultData = new ResultData();
		GroupMemberLink newLink = new GroupMemberLink();
		GroupMemberLink[] links = new GroupMemberLink[]{newLink};
		links[0].setGroupId(requestData.groupId);
		links[0].setMemberId(Integer.parseInt(requestData.getMemberids()));
		links[0].setMemberRole(GroupMemberRole.Member);
		links[0].setMemberStatus(GroupMemberStatus.Normal);
		resultData.setMemberLinks(links);
		return resultData;
	}

	@Override
	public String getRequestUrl() {
		return "team/group/add_member/";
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
	 * Values sent as group_id and member_ids.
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
