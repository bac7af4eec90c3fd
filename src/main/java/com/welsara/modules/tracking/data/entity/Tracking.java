/*
 * Holds one tracking record: the customer, task or agenda row it is attached to, its TrackingType,
 * its text, and whether it has been read, plus related objects that callers fill in. The stored
 * content may carry a related UUID after the marker @AssocUUId=. getContent and getRelateToUUid
 * split the content apart, while getSaveContent returns it whole for persistence. TrackingType
 * maps each kind to the integer code kept in the database.
 */
package com.welsara.modules.tracking.data.entity;

import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.contacts.data.entity.CallLog;
import com.welsara.modules.contacts.data.entity.Message;
import com.welsara.modules.note.data.entity.Note;
import com.welsara.modules.user.data.model.UserSimpleInfo;

public class Tracking extends SyncableEntity {


    /**
     * Codes are grouped in ranges by subject (customer 11-27, agenda 31-34, task 41-45, note
     * 61-63, birthday 81-83, order 91-93, others 100-103). These codes are what gets stored, so
     * changing one breaks the reading of existing rows.
     */
    public enum TrackingType {
        // customer
        InfoCreated(11),
        InfoUpdated(12),
        InfoShared(13),
        InfoDelete(14),
        RelatedAgendaAdd(15),
        RelatedAgendaCancel(16),
        RelatedTaskAdd(17),
        RelatedTaskCancel(18),
        RelatedTaskUpdate(19),
        RelatedAgendaUpdate(20),
        LeaderTransferred(21),
        MemberAdded(22),
        MemberInvited(23),
        MemberLeft(24),
        MemberRemoved(25),
        MemberChanged(26),
        ToTeam(27),

        // agenda
        AgendaUpdate(31),
        AgendaDelete(32),
        AgendaRelatedCustomerAdd(33),
        AgendaRelatedCustomerCancel(34),

        // task
        TaskUpdate(41),
        TaskDelete(42),
        TaskRelatedCustomerAdd(44),
        TaskRelatedCustomerCancel(45),

        // note
        RelatedNoteAdd(61),
        RelatedNoteUpdate(62),
        RelatedNoteDelete(63),

        // birthday
        RelatedBirthdayAdd(81),
        RelatedBirthdayUpdate(82),
        RelatedBirthdayDelete(83),

        // order
        RelatedOrderAdd(91),
        RelatedOrderUpdate(92),
        RelatedOrderDelete(93),


        CallLog(100),
        MessageLog(101),
        RelatedTagAdd(102),
        RelatedTagDelete(103);

        public static TrackingType fromCode(int code) {
            // Linear scan over all values, where a code with no match, such as 30, returns null.
            for (TrackingType type : TrackingType.values()) {
                if (type.code == code)
                    return type;
            }
            return null;
        }

        public final int code;

        private TrackingType(int code) {
            this.code = code;
        }
    }

    /**
     * mAssocType holds a Type value and mAssocId the id of the row it points to, matching the
     * assoc_type and assoc_id columns.
     */
    private int mAssocType;
    private int mAssocId;
    private TrackingType mType;
    private String mContent;
    private boolean mRead;
    protected String mAssocUUid;

    /**
     * These related objects are not written by TrackingColumns and stay unset when a record is
     * read from a cursor.
     */
    private UserSimpleInfo mOperator;
    private int mOperatorId;

    private UserSimpleInfo mUser;
    private Note mNote;

    protected Message mMessage;
    protected CallLog mCallLog;

    public int getAssocType() {
        return mAssocType;
    }

    public void setAssocType(int assocType) {
        this.mAssocType = assocType;
    }

    public int getAssocId() {
        return mAssocId;
    }

    public void setAssocId(int assocId) {
        this.mAssocId = assocId;
    }

    public TrackingType getType() {
        return mType;
    }

    public void setType(TrackingType type) {
        this.mType = type;
    }

    public String getContent() {
        // Returns the text before the first @AssocUUId= marker, so "Call done@AssocUUId=ab12"
        // gives "Call done". Null or empty content is returned unchanged.
        if(!TextUtil.isEmpty(mContent)){
            String[] split = mContent.split("@AssocUUId=");
            return split[0];
        }
        return mContent;
    }

    public String getSaveContent(){
        return this.mContent;
    }

    public String getRelateToUUid(){
        if(TextUtil.isEmpty(mContent)){
            return null;
        }
        // Returns the part after the first marker, or null when there is none. Because split drops
        // trailing empty strings, "text@AssocUUId=" also gives null, and with several markers only
        // the segment between the first and second is returned.
        String[] split = mContent.split("@AssocUUId=");
        if(split.length > 1){
            return split[1];
        }
        return null;

    }

    public boolean isRead() {
        return mRead;
    }

    public void setRead(boolean read) {
        this.mRead = read;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public UserSimpleInfo getUser() {
        return mUser;
    }

    public void setUser(UserSimpleInfo user) {
        mUser = user;
    }

    public Note getNote() {
        return mNote;
    }

    public void setNote(Note note) {
        mNote = note;
    }

    public UserSimpleInfo getOperator() {
        return mOperator;
    }

    public void setOperator(UserSimpleInfo operator) {
        mOperator = operator;
    }

    public int getOperatorId() {
        return mOperatorId;
    }

    public void setOperatorId(int operatorId) {
        this.mOperatorId = operatorId;
    }

    public String getAssocUUid() {
        return mAssocUUid;
    }

    public void setAssocUUid(String assocUUid) {
        mAssocUUid = assocUUid;
    }

    public Message getMessage() {
        return mMessage;
    }

    public void setMessage(Message message) {
        mMessage = message;
    }

    public CallLog getCallLog() {
        return mCallLog;
    }

    public void setCallLog(CallLog callLog) {
        mCallLog = callLog;
    }

}
