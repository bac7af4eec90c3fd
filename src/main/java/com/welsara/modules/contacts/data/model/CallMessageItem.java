package com.welsara.modules.contacts.data.model;

import com.welsara.modules.contacts.data.entity.CallLog;
import com.welsara.modules.contacts.data.entity.Message;

/**
 * One row of the call and message timeline. Sorting puts the newest createTime first.
 */
public class CallMessageItem implements Comparable<CallMessageItem> {

    public enum CategoryType {
        DATE,
        CALL,
        MESSAGE
    }

    private CallLog callLog;
    private Message message;
    private CategoryType categoryType;
    private long createTime;

    public Message getMessage() {
        return message;
    }

    /**
     * Also copies the message's create time. A null message throws here.
     */
    public void setMessage(Message message) {
        this.message = message;
        this.setCreateTime(message.getCreateTime());
    }

    public CallLog getCallLog() {
        return callLog;
    }

    public void setCallLog(CallLog callLog) {
        this.callLog = callLog;
        this.setCreateTime(callLog.getCreateTime());
    }

    public void setCategoryType(CategoryType categoryType) {
        this.categoryType = categoryType;
    }

    public CategoryType getCategoryType() {
        return categoryType;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public int compareTo(CallMessageItem another) {
        // Compares instead of subtracting, so long times cannot overflow an int. Comparing 2000
        // with 1000 gives -1, so 2000 sorts first.
        return this.getCreateTime() > another.getCreateTime() ? -1 : (this
                .getCreateTime() == another.getCreateTime() ? 0 : 1);
    }
}
