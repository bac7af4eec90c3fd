/*
 * Turns a CallLog into an operation record for that call. The operation type is chosen from the
 * call's direction unless the caller supplies one. The record copies the number, status, duration,
 * summary, reminder time and customer details, and is owned by the called customer.
 * getOutDuration(Context) builds the text shown for the duration and caches it.
 */
package com.welsara.modules.operation.data.entity;

import android.content.Context;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.common.util.TimeUtil;
import com.welsara.modules.contacts.data.entity.CallLog;
import com.welsara.modules.operation.data.columns.CallOperationColumns;
import com.cyrofen.baoyi.R;

public class CallOperation extends BaseOperation implements IOperationBuilder<CallLog> {

    private String phoneNumber;
    /**
     * Holds the raw direction code from CallLog.getIsInComing(): 1 for incoming, 2 for outgoing
     * and 3 for missed.
     */
    private int callStatus;
    private int duration;
    /**
     * Caches the text built by getOutDuration(Context). It stays null until the first call of that
     * method.
     */
    private String formatDuration;
    private String summary;
    private long remindTime;
    private String customerName;
    private int customerType;


    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getCallStatus() {
        return callStatus;
    }

    public void setCallStatus(int callStatus) {
        this.callStatus = callStatus;
    }

    /**
     * Returns the raw duration number, unlike the Context overload, which returns display text.
     */
    public int getOutDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public long getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(long remindTime) {
        this.remindTime = remindTime;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerType(int customerType) {
        this.customerType = customerType;
    }

    public int getCustomerType() {
        return customerType;
    }

    /**
     * The text is built on the first call and reused after that. A duration of 0 or less gives the
     * missed-call string. Otherwise the label string is followed by
     * TimeUtil.formatDuration(duration), so a duration of 65 becomes the label plus whatever that
     * utility prints for 65.
     */
    public String getOutDuration(Context context){
        if (formatDuration == null) {
            if (duration <= 0) {
                formatDuration = context.getString(R.string.call_missed);
            } else {
                formatDuration = context.getString(R.string.call_duration) + TimeUtil.formatDuration(duration);
            }
        }
        return formatDuration;
    }

    @Override
    public ColumnsType<?> getColumnsType() {
        return CallOperationColumns.INSTANCE;
    }

    @Override
    public boolean buildOperation(CallLog callLog, OperationType operationType) {
        // A non-null operationType from the caller is used as given, even if it disagrees with the
        // call's direction code.
        if (operationType == null) {
            if (callLog.getIsInComing() == 1) {//表示来电
                operationType = OperationType.CallIncoming;
            } else if (callLog.getIsInComing() == 2) {//表示拨打电话
                operationType = OperationType.CallOutgoing;
            } else if (callLog.getIsInComing() == 3) {//表示未接电话
                operationType = OperationType.CallMissed;
            }
        }
        // This only happens when no type was passed and the direction code is not 1, 2 or 3. The
        // method returns false before any field is changed.
        if (operationType == null) {
            return false;
        }
        setBelongTo(callLog.getCalledId());
        setBelongType(OperationBelongType.Customer);

        buildOperation(callLog.getId(), OperationAssoc.Call, operationType);

        setPhoneNumber(callLog.getPhoneNum());
        setCallStatus(callLog.getIsInComing());
        setDuration(callLog.getDuration());
        setSummary(callLog.getSummary());
        setRemindTime(callLog.getRemindTime());
        setCustomerName(callLog.getCustomerName());
        setCustomerType(callLog.getCalledType());
        // When the CallLog asks for its creation time to be reset, the current time is used;
        // otherwise the call's own creation time is kept.
        setCreateTime(callLog.isResetCreateTime() ? System.currentTimeMillis() : callLog.getCreateTime());
        return true;
    }
}
