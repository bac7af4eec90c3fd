package com.welsara.modules.contacts.data.mapper;

import com.welsara.base.data.mapper.EntityMapper;
import com.welsara.modules.contacts.data.entity.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageLogMapper implements EntityMapper<Message>{

    /**
     * contactId is written under both contact_id and ref_id.
     */
    @Override
    public void build(Message instance, JSONObject jsonObject)
            throws Exception {
        jsonObject.put("contact_id", instance.getContactId());
        jsonObject.put("ref_id", instance.getContactId());
        jsonObject.put("contact_type", instance.getContactType());
        jsonObject.put("msg_type", instance.getMsgType());
        jsonObject.put("msg_body", instance.getMsgBody());
        jsonObject.put("phone_num", instance.getPhoneNum());

    }

    @Override
    public Message createEntityInstance() {
        return new Message();
    }

    @Override
    public void parse(Message outInstance, JSONObject jsonObject)
            throws JSONException {
        // Same rule as the call mapper: contact_id is read only when ref_id is negative. A missing
        // ref_id gives 0 and keeps that 0.
        outInstance.setContactId(jsonObject.optInt("ref_id"));
        if (outInstance.getContactId() < 0)
            outInstance.setContactId(jsonObject.optInt("contact_id"));
        outInstance.setContactType(jsonObject.optInt("contact_type"));

        outInstance.setMsgType(jsonObject.optInt("msg_type"));
        // Missing keys come back as empty strings.
        outInstance.setMsgBody(jsonObject.optString("msg_body"));
        outInstance.setPhoneNum(jsonObject.optString("phone_num"));

    }


}
