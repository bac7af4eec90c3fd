/*
 * Adapts a Message to RemindData: the remind time comes from the message's remind, the content is
 * the message body, and the icon is always the SMS icon.
 */
package com.welsara.modules.remind.data.model.impl;

import com.welsara.modules.contacts.data.entity.Message;
import com.welsara.modules.remind.data.model.RemindData;
import com.welsara.modules.remind.data.model.RemindDataBase;
import com.cyrofen.baoyi.R;

public class RemindMessageData extends RemindDataBase implements RemindData {

    private Message mMessage;

    public RemindMessageData(Message message) {
        super(message);
        mMessage = message;
    }

    @Override
    public long getRemindTime() {
        // Yields 0 when the message has no remind, so the message carries no usable remind time.
        return mMessage.getRemind() != null ? mMessage.getRemind().getRemindTime() : 0;
    }

    @Override
    public String getContent() {
        return mMessage.getMsgBody();
    }

    public Message getMessage() {
        return mMessage;
    }

    @Override
    public int getIconRes() {
        return R.mipmap.ic_agenda_sms;
    }
}
