package com.welsara.modules.contacts.data.mapper;

import com.welsara.base.data.mapper.EntityMapper;
import com.welsara.base.data.mapper.EntityParserHelper;
import com.welsara.modules.contacts.data.entity.CallLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CallLogMapper implements EntityMapper<CallLog> {

    /**
     * The same id is written under both called_id and ref_id, so the record reads back by either
     * key.
     */
    @Override
    public void build(CallLog instance, JSONObject jsonObject) throws Exception {

        jsonObject.put("called_id", instance.getCalledId());
        jsonObject.put("ref_id", instance.getCalledId());

        jsonObject.put("called_type", instance.getCalledType());
        jsonObject.put("call_status", instance.getCallStatus());

        jsonObject.put("duration", instance.getDuration());
        jsonObject.put("is_incoming", instance.getIsInComing());
        jsonObject.put("phone_num", instance.getPhoneNum());
        jsonObject.put("summary", instance.getSummary());
        jsonObject.put("outcome", instance.getOutComeId());


    }

    @Override
    public CallLog createEntityInstance() {
        return new CallLog();
    }

    @Override
    public void parse(CallLog outInstance, JSONObject jsonObject)
            throws JSONException {
        // ref_id wins, and called_id is read only when ref_id is negative. optInt gives 0 for a
        // missing key, which does not trigger the fallback.
        outInstance.setCalledId(jsonObject.optInt("ref_id"));
        if (outInstance.getCalledId() < 0)
            outInstance.setCalledId(jsonObject.optInt("called_id"));
        outInstance.setCalledType(jsonObject.optInt("called_type"));

        outInstance.setCallStatus(jsonObject.optString("call_status"));
        outInstance.setDuration(jsonObject.optInt("duration"));
        outInstance.setIsInComing(jsonObject.optInt("is_incoming"));

        // optString returns an empty string, not null, when phone_num is absent.
        outInstance.setPhoneNum(jsonObject.optString("phone_num"));
        outInstance.setSummary(EntityParserHelper.fetchString(jsonObject, "summary"));
        outInstance.setOutComeId(jsonObject.optInt("outcome"));

    }

}
