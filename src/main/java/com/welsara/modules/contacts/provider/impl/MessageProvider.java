/*
 * Stores SMS records through the base content provider for MessageColumns; inserts can stamp the
 * current time, and isMessageLogExist matches a number suffix at an exact time.
 */
package com.welsara.modules.contacts.provider.impl;

import android.content.Context;

import com.welsara.base.provider.ContentProviderUtil;
import com.welsara.modules.contacts.data.columns.MessageColumns;
import com.welsara.modules.contacts.data.entity.Message;

public class MessageProvider extends ContentProviderUtil<Message> {

    public MessageProvider(Context context) {
        super(context, MessageColumns.INSTANCE);
    }

    public int insertMsgLogs(Message msg, boolean resetCreated) {
        if (resetCreated) {
            msg.setCreateTime(System.currentTimeMillis());
        }
        return insert(msg);
    }

    public boolean isMessageLogExist(String phoneNumber, long creatAt) {
        // Matches rows whose number ends with phoneNumber, with exactly this create time, not
        // deleted and at least 7 characters long.
        String selection = "phone_num like ('%" + String.valueOf(phoneNumber).replace("'", "''")
                + "') and create_at = " + creatAt + " and delete_flag = 0 and length(phone_num) >= 7";
        return isExist(MessageColumns.INSTANCE, selection);
    }
}
