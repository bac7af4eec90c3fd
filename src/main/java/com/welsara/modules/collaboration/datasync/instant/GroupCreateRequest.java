/*
 * Creates a group. build sends name, description and member ids; parseData reads member links, the
 * group and group trackings; applyResult passes the group and links together to createGroup and
 * then saves the trackings. Link entries that are not JSON objects are skipped rather than failing
 * the parse. The mock builds only a group, and isMockEnabled returns false.
 */
package com.welsara.modules.collaboration.datasync.instant;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.data.mapper.EntityParserHelper;
import com.welsara.customize.datasync.instant.InstantRequest;
import com.welsara.modules.collaboration.data.entity.Group;
import com.welsara.modules.collaboration.data.entity.GroupMemberLink;
import com.welsara.modules.collaboration.data.entity.GroupTracking;
import com.welsara.modules.collaboration.data.mapper.GroupMapper;
import com.welsara.modules.collaboration.data.mapper.GroupMemberLinkMapper;
import com.welsara.modules.collaboration.service.GroupProviderHelper;
import com.welsara.modules.collaboration.service.GroupTrackingProviderHelper;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupCreateRequest extends InstantRequest<GroupCreateRequest.RequestData,
        GroupCreateRequest.ResultData> {

    public GroupCreateRequest(){

    }

    @Override
    public void build(RequestData requestData, JSONObject json)
            throws Exception {
        json.put("name", requestData.getmName());
        json.put("desc", requestData.getmDetail());
        json.put("member_ids", requestData.getMemberids());
    }

    @Override
    public ResultData parseData(JSONObject data)
            throws Exception {
        ResultData resultData = new ResultData();

        //group Member Link new parse.
        JSONArray memberArray = data.getJSONArray("group_member_link");
        int length = memberArray != null ? memberArray.length() : 0;
        if (length > 0) {
            GroupMemberLink[] memb = new GroupMemberLink[length];
            Object obj = null;
            for (int i = 0; i < length; i++) {
                // optJSONObject yields null for a non-object entry, leaving that slot of memb
                // null; the array still goes to createGroup with the gap.
                obj = memberArray.optJSONObject(i);
                if( obj != null){
                    memb[i] = EntityParserHelper.parse((JSONObject) obj,
                            new GroupMemberLinkMapper());
                }

            }
            resultData.setMemberLinks(memb);
        }

        // The "group" object is required; getJSONObject throws when it is missing.
        resultData.setGroup(EntityParserHelper.parse(data.getJSONObject("group"), new GroupMapper()));

        resultData.setGroupTrackings(GroupTrackingProviderHelper
                .processJSONObectToGroupTracking(data.getJSONArray("group_tracking")));

        return resultData;
    }

    @Override
    public void applyResult(ResultData resultData) {
        // When the link array was empty, memberLinks is still null here and createGroup receives
        // null links.
        GroupProviderHelper.createGroup(resultData.getGroup(), resultData.getMemberLinks());
        GroupTrackingProviderHelper.saveGroupTrackingList(resultData.getGroupTrackings());
    }

    @Override
    public ResultData buildMockResult(RequestData requestData) {
        ResultData resultData = new ResultData();
        Group club = new Group();
        // The id is the clock's milliseconds modulo 1000, so a clock value ending in 2345 gives id
        // 345; ids fall in 0 to 999 and can repeat.
        club.setId((int)(System.currentTimeMillis() % 1000));
        club.setName(requestData.getmName());
        club.setDescription(requestData.getmDetail());
        // The current user is made leader; the mock result has no links or trackings.
        club.setLeaderId(BaseApplication.getInstance().getCurrentUserId());
        resultData.setGroup(club);
        return resultData;
    }

    @Override
    public String getRequestUrl() {
        return "team/group/create/";
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }

    /**
     * Carries links, group and trackings from parseData to applyResult.
     */
    public static class ResultData {

        private GroupMemberLink[] memberLinks;
        private Group group;
        private GroupTracking[] mGroupTrackings;

        public GroupMemberLink[] getMemberLinks() {
            return memberLinks;
        }

        public void setMemberLinks(GroupMemberLink[] memberLinks) {
            this.memberLinks = memberLinks;
        }

        public Group getGroup() {
            return group;
        }

        public void setGroup(Group group) {
            this.group = group;
        }

        public GroupTracking[] getGroupTrackings() {
            return mGroupTrackings;
        }

        public void setGroupTrackings(GroupTracking[] groupTrackings) {
            mGroupTrackings = groupTrackings;
        }
    }

    /**
     * Sent as name, desc and member_ids.
     */
    public static class RequestData implements Serializable{


        private String mName;

        private String mDetail;

        private String memberids;


        public String getmName() {
            return mName;
        }

        public void setmName(String mName) {
            this.mName = mName;
        }

        public String getmDetail() {
            return mDetail;
        }

        public void setmDetail(String mDetail) {
            this.mDetail = mDetail;
        }


        public String getMemberids() {
            return memberids;
        }


        public void setMemberids(String memberids) {
            this.memberids = memberids;
        }
    }


}
