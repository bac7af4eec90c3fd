/*
 * Sends a group's id, name and description to the update endpoint; parseData returns null for
 * every response, so the String result carries nothing back from the server.
 */
package com.welsara.modules.collaboration.datasync.instant;

import com.welsara.customize.datasync.instant.InstantRequest;

import java.io.Serializable;

import org.json.JSONObject;

public class GroupUpdateDetailRequest extends InstantRequest<GroupUpdateDetailRequest.RequestData, String>{

    @Override
    public String getRequestUrl() {
        return "team/group/update/";
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }

    @Override
    public void build(RequestData requestData, JSONObject requestJson) throws Exception {
        // The detail field goes out under the key desc, and a null name or detail makes org.json
        // drop that key instead of sending a null value.
        requestJson.put("id", requestData.getGroupId());
        requestJson.put("name", requestData.getName());
        requestJson.put("desc", requestData.getDetail());
    }

    @Override
    public String parseData(JSONObject root) throws Exception {
        return null;
    }

    /**
     * groupId is an int, so an unset id is sent as 0.
     */
    public static class RequestData implements Serializable {

        private String mName;
        private String mDetail;
        private int groupId;

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            mName = name;
        }

        public String getDetail() {
            return mDetail;
        }

        public void setDetail(String detail) {
            mDetail = detail;
        }

        public int getGroupId() {
            return groupId;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }
    }
}
