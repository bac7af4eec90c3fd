package com.welsara.modules.contacts.data.entity;

import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.modules.remind.data.entity.IRemindable;
import com.welsara.modules.remind.data.entity.Remind;

import java.util.List;

/**
 * A call record synced with the server. It can carry a Remind and a list of recorded audio
 * documents; fields stay at Java defaults until a setter runs.
 */
public class CallLog extends SyncableEntity implements IContactRecord, IRemindable {

    /**
     * Fixed so that serialized instances stay readable as this class changes.
     */
    private static final long serialVersionUID = -9112217458572050543L;

    private int calledType;
    /**
     * CallObserverActivity leaves this at 0 when the number matches no customer.
     */
    private int calledId;
    private int duration;
    /**
     * Holds the platform call type rather than a boolean: CallObserverActivity stores the
     * incoming, outgoing or missed type here.
     */
    private int isInComing;
    private int outComeId;
    private String callStatus;
    private String phoneNum;
    private String summary;
    private String customerName;
    private Remind mRemind;
    private List<Document> mAudioList;

    private boolean resetCreateTime;

    public CallLog() {
        super();

    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public int getCalledType() {
        return calledType;
    }

    public void setCalledType(int called_type) {
        this.calledType = called_type;
    }

    public int getCalledId() {
        return calledId;
    }

    public void setCalledId(int called_id) {
        this.calledId = called_id;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getIsInComing() {
        return isInComing;
    }

    public void setIsInComing(int is_incoming) {
        this.isInComing = is_incoming;
    }

    public int getOutComeId() {
        return outComeId;
    }

    public void setOutComeId(int outComeId) {
        this.outComeId = outComeId;
    }

    public String getCallStatus() {
        return callStatus;
    }

    public void setCallStatus(String callStatus) {
        this.callStatus = callStatus;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phone_num) {
        this.phoneNum = phone_num;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setResetCreateTime(boolean reset) {
        this.resetCreateTime = reset;
    }

    public boolean isResetCreateTime() {
        return this.resetCreateTime;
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

    public List<Document> getAudioList() {
        return mAudioList;
    }

    public void setAudioList(List<Document> audioList) {
        mAudioList = audioList;
    }

}
