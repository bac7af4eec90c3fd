package com.welsara.modules.smscenter.data;

import com.welsara.base.data.entity.SyncableEntity;

/**
 * 短信模板：标题、内容和排序号
 */
public class SmsTemplate extends SyncableEntity {

    private String mMessageTitle;

    private String mMessageContent;

    private int mSeqid;

    public String getMessageTitle() {
        return mMessageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        mMessageTitle = messageTitle;
    }

    public String getMessageContent() {
        return mMessageContent;
    }

    public void setMessageContent(String messageContent) {
        mMessageContent = messageContent;
    }

    public int getSeqid() {
        return mSeqid;
    }

    public void setSeqid(int seqid) {
        mSeqid = seqid;
    }
}
