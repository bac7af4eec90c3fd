/*
 * Holds one received push: its type code, data id, ticker, title and message text, an icon
 * resource id, a notify flag, a processing status and received and processed times. All fields
 * except the notification Intent are written to and read from the push_data table by
 * PushDataColumns. PushDataStatus maps each status to the int code kept in that table.
 */
package com.welsara.modules.pushcenter.data.entity;

import android.content.Intent;

import com.welsara.base.data.entity.Entity;

public class PushData extends Entity {

    private int mType;
    private String mDataId;
    private String mTicker;
    private String mTitle;
    private String mMessage;
    private int mIconRes;
    private boolean mNotify;
    /**
     * Can be null after loading a row whose stored code matches no enum value.
     */
    private PushDataStatus mStatus;
    private long mReceivedTime;
    private long mProcessedTime;
    /**
     * Not persisted: a PushData rebuilt from the table carries this Intent only if the caller
     * passes in an instance that already held it.
     */
    private Intent mNotificationAction;

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getDataId() {
        return mDataId;
    }

    public void setDataId(String dataId) {
        mDataId = dataId;
    }

    public String getTicker() {
        return mTicker;
    }

    public void setTicker(String ticker) {
        mTicker = ticker;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public int getIconRes() {
        return mIconRes;
    }

    public void setIconRes(int iconRes) {
        mIconRes = iconRes;
    }

    public boolean isNotify() {
        return mNotify;
    }

    public void setNotify(boolean notify) {
        mNotify = notify;
    }

    public PushDataStatus getStatus() {
        return mStatus;
    }

    public void setStatus(PushDataStatus status) {
        mStatus = status;
    }

    public long getReceivedTime() {
        return mReceivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        mReceivedTime = receivedTime;
    }

    public long getProcessedTime() {
        return mProcessedTime;
    }

    public void setProcessedTime(long processedTime) {
        mProcessedTime = processedTime;
    }

    public Intent getNotificationAction() {
        return mNotificationAction;
    }

    public void setNotificationAction(Intent notificationAction) {
        mNotificationAction = notificationAction;
    }

    /**
     * The codes, not the ordinals, are stored, so changing a code makes rows saved under the old
     * value load as another status or as null.
     */
    public enum PushDataStatus {
        Pending(0), Processed(1), Failed(2), Ignored(3);
        public final int code;
        PushDataStatus(int code) { this.code = code; }
        /**
         * Scans the values in order and returns the first whose code matches; for example, 3 gives
         * Ignored and 5 gives null.
         */
        public static PushDataStatus fromCode(int code) {
            for (PushDataStatus status : values()) {
                if (status.code == code) {
                    return status;
                }
            }
            return null;
        }
    }
}
