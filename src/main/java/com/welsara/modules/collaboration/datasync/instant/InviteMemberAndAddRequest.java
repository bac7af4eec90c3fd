/*
 * Posts a group id and a usernames string to the invite-and-add endpoint and returns the server's
 * detail message in a ResultData; no applyResult is overridden here, so this class writes nothing
 * to local storage itself.
 */
package com.welsara.modules.collaboration.datasync.instant;

import com.welsara.customize.datasync.instant.InstantRequest;

import java.io.Serializable;

import org.json.JSONObject;

public class InviteMemberAndAddRequest extends InstantRequest<InviteMemberAndAddRequest.RequestData,InviteMemberAndAddRequest.ResultData> {
    @Override
    public String getRequestUrl() {
        return "team/group/invite_and_add/";
    }

    @Override
    public void build(RequestData requestData, JSONObject requestJson) throws Exception {
        requestJson.put("group_id",requestData.getGroupId());
        // usernames is sent exactly as given, as one string rather than an array.
        requestJson.put("usernames",requestData.getUsernames());
    }

    @Override
    public ResultData parseData(JSONObject root) throws Exception {
        // getString throws when detail is absent, so such a response fails parsing instead of
        // yielding a null detail.
        String detail = root.getString("detail");
        ResultData resultData = new ResultData();
        resultData.setDetail(detail);
        return resultData;
    }

    public static class RequestData implements Serializable{

        private int groupId;
        private String usernames;

        public int getGroupId() {
            return groupId;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public String getUsernames() {
            return usernames;
        }

        public void setUsernames(String usernames) {
            this.usernames = usernames;
        }
    }

    public static class ResultData implements Serializable{
        private String detail;

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }
    }
}
