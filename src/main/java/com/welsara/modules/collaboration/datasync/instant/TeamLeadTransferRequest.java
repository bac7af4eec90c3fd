/*
 * Defines a request with an empty URL whose build adds no fields, whose parseData returns a new
 * empty ResultData whatever the response holds, and whose applyResult stores nothing.
 */
package com.welsara.modules.collaboration.datasync.instant;

import android.content.ContentValues;

import com.welsara.customize.datasync.instant.InstantRequest;

import java.io.Serializable;

import org.json.JSONObject;

public class TeamLeadTransferRequest extends InstantRequest<TeamLeadTransferRequest.RequestData, TeamLeadTransferRequest.ResultData> {

    @Override
    public String getRequestUrl() {
        return "";
    }

    @Override
    public void build(RequestData requestData, JSONObject requestJson) throws Exception {

    }

    @Override
    public ResultData parseData(JSONObject root) throws Exception {

        return new ResultData();
    }

    /**
     * Carries a leader id that build does not read, and implements Serializable, unlike
     * ResultData.
     */
    public static class RequestData implements Serializable{
        private int leaderId;

        public int getLeaderId() {
            return leaderId;
        }

        public void setLeaderId(int leaderId) {
            this.leaderId = leaderId;
        }
    }

    public static class ResultData{
    }

    @Override
    public void applyResult(ResultData resultData) {
        new ContentValues();
    }
}
