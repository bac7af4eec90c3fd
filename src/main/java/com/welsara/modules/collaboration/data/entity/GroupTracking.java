/*
 * Records one event in a group for sync: the group id and name, a TrackingType, free-text content,
 * a read flag, the user the event concerns, the operator as both an id and a UserSimpleInfo, a
 * suspending count and a GroupMemberRole. The operator id and the operator object have separate
 * setters, and neither one updates the other. TrackingType maps stored integer codes to event
 * kinds.
 */
package com.welsara.modules.collaboration.data.entity;

import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.modules.user.data.model.UserSimpleInfo;

public class GroupTracking extends SyncableEntity {

    /**
     * Membership events use codes 11 to 16 and Suspending uses 21. The four request outcomes all
     * share -1, so their code does not tell them apart.
     */
    public static enum TrackingType {

        // 加入组
        AdminSet(11), // 设置为管理员
        MemberEntered(12), // 成员加入  被邀请后的状态的改变
        MemberInvited(13), // 成员新邀请
        MemberRemoved(14), // 移除成员
        MemberLeft(15), // 自己离开
        AdminCancel(16), // 退回到普通成员

        // 挂起/归档
        Suspending(21),
        RequestApproved(-1), // 申请或提案通过
        RequestRejected(-1), // 申请提案 被驳回
        RequestCancelled(-1), // 申请提案 被取消
        RequestExpired(-1), // 申请提案已过期
        ;

        public final int code;

        private TrackingType(int code) {
            this.code = code;
        }

        /**
         * Returns the first constant in declaration order whose code matches, so fromCode(-1)
         * gives RequestApproved. A code with no match, such as 0, gives null.
         */
        public static TrackingType fromCode(int code) {
            for (TrackingType trackingType : values()) {
                if (trackingType.code == code) {
                    return trackingType;
                }
            }

            return null;
        }
    }





    private int mGroupId;
    private TrackingType mTrackingType;
    private String mContent;

    /**
     * 是否已读
     */
    private boolean mRead;

    /**
     * Unlike the operator, the user the event concerns has no separate id field here.
     */
    private UserSimpleInfo mUser;
    private int mOperatorId;
    private UserSimpleInfo mOperator;


    private String mGroupName;

    /**
     * Plain counter set from outside; it stays 0 until setSuspendingCount is called.
     */
    private int mSuspendingCount;
    private GroupMemberRole mCurrentRole;

    public int getGroupId() {
        return mGroupId;
    }

    public void setGroupId(int groupId) {
        mGroupId = groupId;
    }

    public TrackingType getTrackingType() {
        return mTrackingType;
    }

    public void setTrackingType(TrackingType trackingType) {
        mTrackingType = trackingType;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public int getOperatorId() {
        return mOperatorId;
    }

    public void setOperatorId(int operatorId) {
        mOperatorId = operatorId;
    }

    public boolean isRead() {
        return mRead;
    }

    public void setRead(boolean read) {
        mRead = read;
    }

    public UserSimpleInfo getUser() {
        return mUser;
    }

    public void setUser(UserSimpleInfo user) {
        mUser = user;
    }

    public UserSimpleInfo getOperator() {
        return mOperator;
    }

    public void setOperator(UserSimpleInfo operator) {
        mOperator = operator;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public void setGroupName(String groupName) {
        mGroupName = groupName;
    }

    public void setSuspendingCount(int suspendingCount) {
        mSuspendingCount = suspendingCount;
    }

    public int getSuspendingCount() {
        return mSuspendingCount;
    }


    public void setCurrentRole(GroupMemberRole currentRole) {
        mCurrentRole = currentRole;
    }

    public GroupMemberRole getCurrentRole() {
        return mCurrentRole;
    }

}
