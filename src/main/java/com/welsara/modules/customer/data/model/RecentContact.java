/*
 * Describes one entry in the recent calls or messages list: who, which number, what was said,
 * when, for how long, and whether it is already linked to a customer. The type icon, duration text
 * and date text are computed on first request and cached in fields. Entries sort newest first.
 * Message entries compare by their fields, while call entries keep identity equality.
 */
package com.welsara.modules.customer.data.model;

import android.content.Context;
import android.provider.CallLog;
import android.text.TextUtils;

import com.welsara.common.util.TimeUtil;
import com.welsara.modules.customer.data.entity.Customer;
import com.cyrofen.baoyi.R;

import java.io.Serializable;

public class RecentContact implements Serializable,Comparable<RecentContact> {

    private static final long serialVersionUID = 1L;

    private CommunicationType communicationType;
    /**
     * Call length; a value of 0 or less is shown as missed by getDuration(Context) and, for
     * outgoing calls, selects the missed icon.
     */
    int duration;
    /**
     * New entries start as Add until a caller marks them Added.
     */
    private RecentState state = RecentState.Add;
    private String name;
    private String number;
    private String content;
    private String formattedDate;
    private String formatDuration;
    private int type;
    /**
     * Cached icon resource; null means it has not been chosen yet.
     */
    private Integer typeRes;
    protected long date;

    /**
     * -1 until setRawId is called.
     */
    private int rawId =  -1;

    private int customerType;

    protected int customerTableId;

    protected Customer.CreatingWay creatingWay;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setCommunicationType(CommunicationType communicationType) {
        this.communicationType = communicationType;
    }

    public CommunicationType getCommunicationType() {
        return communicationType;
    }

    public void setState(RecentState state) {
        this.state = state;
    }

    public RecentState getState() {
        return state;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getDate() {
        return date;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Picks the icon once and caches it, so type, duration and communication type must be set
     * before the first call. For calls the CallLog type decides; an outgoing call with duration 0
     * and any unknown call type both get the missed-call icon. For messages, any type not listed
     * falls back to the error icon.
     */
    public Integer getTypeRes() {
        if (typeRes != null) {
            return typeRes;
        }
        if (getCommunicationType() == CommunicationType.Call) {
            if (getType() == CallLog.Calls.INCOMING_TYPE) {
                return typeRes = R.mipmap.ico_incoming_call;
            } else if (getType() == CallLog.Calls.OUTGOING_TYPE) {
                if (duration > 0) {
                    return typeRes = R.mipmap.ico_outgoing_call;
                } else {
                    return typeRes = R.mipmap.ico_missed_call;
                }
            } else if (getType() == CallLog.Calls.MISSED_TYPE) {
                return typeRes = R.mipmap.ico_incoming_miss;
            } else {
                return typeRes = R.mipmap.ico_missed_call;
            }
        } else {
            // SMS types: 1 inbox, 2 sent, 4 outbox, 6 queued
            if (getType() == 1) {
                return typeRes = R.mipmap.msg_inbox;
            } else if (getType() == 2
                    || getType() == 4
                    || getType() == 6) {
                return typeRes = R.mipmap.msg_outbox;
            } else {
                return typeRes = R.mipmap.msg_errorbox;
            }
        }
    }

    /**
     * Built once and cached: a missed label when duration is 0 or less, otherwise the duration
     * label followed by TimeUtil's formatted duration; a later setDuration does not change it.
     */
    public String getDuration(Context context) {
        if (formatDuration == null) {
            if (duration <= 0) {
                formatDuration = context.getString(R.string.call_missed);
            } else {
                formatDuration = context.getString(R.string.call_duration) + TimeUtil.formatDuration(duration);
            }
        }

        return formatDuration;
    }

    public void setFormattedDate(String date) {
        formattedDate = date;
    }

    /**
     * An empty cached value is rebuilt from getDate, so setFormattedDate("") forces a fresh
     * format.
     */
    public String getFormattedDate(Context context) {
        if (TextUtils.isEmpty(formattedDate)) {
            formattedDate = recentFormattedDate(context, getDate());
        }
        return formattedDate;
    }

    /**
     * Times after the start of today get the hour form, earlier times this year get month, day and
     * time, and older ones use the year format.
     */
    public static String recentFormattedDate(Context context, long date) {
        if (date > TimeUtil.getStartOfDayCalendar().getTimeInMillis()) {
            return TimeUtil.parseHour(date);
        } else if (TimeUtil.isThisYear(date)) {
            return TimeUtil.parseDateToMMddHHmm(date);
        } else {
            return TimeUtil.YEAR_FORMAT.format(date);
        }
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }

    public void setRawId(int rawId) {
        this.rawId = rawId;
    }

    public int getRawId() {
        return rawId;
    }

    public int getCustomerType() {
        return customerType;
    }

    public void setCustomerType(int customerType) {
        this.customerType = customerType;
    }

    public int getCustomerTableId() {
        return customerTableId;
    }

    public void setCustomerTableId(int customerTableId) {
        this.customerTableId = customerTableId;
    }

    public Customer.CreatingWay getCreatingWay() {
        return creatingWay;
    }

    public void setCreatingWay(Customer.CreatingWay creatingWay) {
        this.creatingWay = creatingWay;
    }

    /**
     * Sorts newest first: a date of 200 against 100 returns -1, so the 200 entry comes first;
     * equal dates give 0.
     */
    @Override
    public int compareTo(RecentContact another) {
        if(getDate()==another.getDate()){
            return 0;
        }else if(getDate()>another.getDate()){
            return -1;
        }else{
            return 1;
        }
    }

    @Override
    public String toString() {
        return " communicationType = "+getCommunicationType()+
                ", number = "+getNumber()+
                ", name = "+getName()+
                ", content = "+getContent();
    }

    /**
     * Message entries are equal when type, content, number and name match, with only the name
     * compared null-safely; call entries fall back to identity.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;

        if (!(o instanceof RecentContact)) {
            return false;
        }
        RecentContact contact = (RecentContact) o;
        if (getCommunicationType() == CommunicationType.Message) {
            return  getCommunicationType() == contact.getCommunicationType()
                    && getContent().equals(contact.getContent())
                    && TextUtils.equals(getName(), contact.getName())
                    && getNumber().equals(contact.getNumber());
        } else {
            return super.equals(o);
        }
    }

    /**
     * Mirrors equals: messages hash type, content, name and number with multiplier 31, counting
     * nulls as 0, while calls use the identity hash.
     */
    @Override
    public int hashCode() {
        if (getCommunicationType() == CommunicationType.Message) {
            int result = getCommunicationType().hashCode();
            result = 31 * result + (getContent() == null ? 0 : getContent().hashCode());
            result = 31 * result + (getName() == null ? 0 : getName().hashCode());
            result = 31 * result + (getNumber() == null ? 0 : getNumber().hashCode());
            return result;
        }
        return super.hashCode();
    }

    /**
     * The only constructor, so every entry gets its communication type at creation.
     */
    public RecentContact(CommunicationType communicationType) {
        this.communicationType = communicationType;
    }

    public enum RecentState {
        Added, Add
    }

    public enum CommunicationType {
        Call, Message
    }

}
