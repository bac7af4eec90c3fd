/*
 * Sends a group id, a member id string and an optional role code to the server, then mirrors the
 * response into local storage. build fills the outgoing JSON from RequestData, and parseData turns
 * the response's group_member_link and group_tracking arrays into a ResultData. applyResult then
 * hands the parsed member links to GroupProviderHelper first and the tracking entries to
 * GroupTrackingProviderHelper second. buildMockResult builds a one-link result from the request
 * alone.
 */
package com.welsara.modules.collaboration.datasync.instant;

import com.welsara.base.data.mapper.EntityParserHelper;
import com.welsara.customize.datasync.instant.InstantRequest;
import com.welsara.modules.collaboration.data.entity.GroupMemberLink;
import com.welsara.modules.collaboration.data.entity.GroupMemberRole;
import com.welsara.modules.collaboration.data.entity.GroupMemberStatus;
import com.welsara.modules.collaboration.data.entity.GroupTracking;
import com.welsara.modules.collaboration.data.mapper.GroupMemberLinkMapper;
import com.welsara.modules.collaboration.service.GroupProviderHelper;
import com.welsara.modules.collaboration.service.GroupTrackingProviderHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupSetMemberRoleRequest extends InstantRequest<GroupSetMemberRoleRequest.RequestData, GroupSetMemberRoleRequest.ResultData>{
    @Override
    public String getRequestUrl() {
        return "team/group/set_memeber_role/";
    }

    @Override
    public void build(RequestData requestData, JSONObject requestJson) throws Exception {
        requestJson.put("group_id", requestData.getGroupId());
        requestJson.put("member_ids", requestData.getMemberids());
        // With no role set, the member_role key is left out entirely, and .code is read only after
        // this null check.
        if(requestData.getGroupMemberRole() != null){
            requestJson.put("member_role", requestData.getGroupMemberRole().code);
        }
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }

    @Override
    public void applyResult(ResultData resultData) {
        GroupProviderHelper.updateMember(resultData.getMemberLinks());
        GroupTrackingProviderHelper.saveGroupTrackingList(resultData.getGroupTrackings());
    }

    @Override
    public ResultData parseData(JSONObject root) throws Exception {
        ResultData resultData = new ResultData();
        // A missing group_member_link key makes org.json's getJSONArray throw, failing the parse;
        // an empty array skips the loop and leaves memberLinks null for applyResult.
        JSONArray jsonArray = root.getJSONArray("group_member_link");
        int length = jsonArray != null ? jsonArray.length() : 0;
        if(length > 0){
            GroupMemberLink [] memberLinks = new GroupMemberLink[length];
            for(int i = 0; i < length; i++){
                // A fresh GroupMemberLinkMapper maps each element, and the array keeps the
                // response order.
                memberLinks[i] = EntityParserHelper.parse(jsonArray.getJSONObject(i),new GroupMemberLinkMapper());
            }
            resultData.setMemberLinks(memberLinks);
        }
        // A missing group_tracking key also throws from getJSONArray before the helper runs.
        resultData.setGroupTrackings(GroupTrackingProviderHelper.processJSONObectToGroupTracking(root.getJSONArray("group_tracking")));
        return resultData;
    }

    @Override
    public ResultData buildMockResult(RequestData requestData) {
        ResultData resultData = new ResultData();
        GroupMemberLink [] memberLinks = new GroupMemberLink[] {new GroupMemberLink()};
        memberLinks[0].setGroupId(requestData.groupId);
        memberLinks[0].setMemberId(Integer.parseInt(requestData.getMemberids()));
        memberLinks[0].setMemberRole(requestData.groupMemberRole);
        memberLinks[0].setMemberStatus(GroupMemberStatus.Normal);
        resultData.setMemberLinks(memberLinks);
        return resultData;
    }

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

    public static class RequestData{
        private int groupId;
        private String memberids;
        private GroupMemberRole groupMemberRole;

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

        public GroupMemberRole getGroupMemberRole() {
            return groupMemberRole;
        }

        public void setGroupMemberRole(GroupMemberRole groupMemberRole) {
            this.groupMemberRole = groupMemberRole;
        }
    }
}
