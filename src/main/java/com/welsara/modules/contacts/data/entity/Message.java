package com.welsara.modules.contacts.data.entity;

import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.modules.remind.data.entity.IRemindable;
import com.welsara.modules.remind.data.entity.Remind;

/**
 * A short message record synced with the server: the contact it belongs to, the message type,
 * the phone number and the body.
 */
public class Message extends SyncableEntity implements IContactRecord, IRemindable {

    private static final long serialVersionUID = 1L;

    private int contactId;
    private int contactType;
    private int msgType;
    private String phoneNum;
    private String msgBody;
    private String customerName;
    private Remind mRemind;
    private boolean resetCreateTime;

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public int getContactType() {
        return contactType;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    @Override
    public String getCustomerName() {
        return customerName;
    }

    @Override
    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    @Override
    public Remind getRemind() {
        return mRemind;
    }

    @Override
    public void setRemind(Remind remind) {
        mRemind = remind;
    }

    /**
     * Returns 0 when no Remind is attached.
     */
    public long getRemindTime() {
        return mRemind != null ? mRemind.getRemindTime() : 0;
    }

    public void setResetCreateTime(boolean reset) {
        this.resetCreateTime = reset;
    }

    public boolean isResetCreateTime() {
        return resetCreateTime;
    }
}
