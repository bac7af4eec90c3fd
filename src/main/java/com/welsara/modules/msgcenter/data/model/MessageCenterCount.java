/*
 * Mutable holder for the message center's per-category counts: new phone contacts, scanned cards,
 * unsorted notes, tracking, group and system messages, plus two int arrays of recent message and
 * call figures. Callers fill it through setters and read a combined figure from
 * getTotalUnreadCount. That sum uses only the pending and unread counts. The group and system
 * total counts and the two arrays are stored but never summed.
 */
package com.welsara.modules.msgcenter.data.model;

public class MessageCenterCount {
    protected int newContactCount;
    private int mSelfRequestCount;
    private int mScanCardCount;
    /**
     * Unsorted notes have no separate unread field, so this count goes into the total directly.
     */
    private int mUnsortNoteCount;
    /**
     * Total group messages; only used to decide whether the unread group count is queried at all.
     */
    private int mGroupMessageCount;
    private int mSystemMessageCount;
    protected int mTrackingUnreadCount;
    private int mGroupMessageUnreadCount;
    private int mSystemMessageUnreadCount;

    /**
     * Arrays are kept by reference exactly as passed to the setters; the home fragment reads
     * entries 0 and 1 of each into its weekly hint text.
     */
    protected int[] mRecentMsgs;
    protected int[] mRecentCalls;

    public int getNewContactCount() {
        return newContactCount;
    }

    public void setNewContactCount(int newContactCount) {
        this.newContactCount = newContactCount;
    }

    public int getUnsortNoteCount() {
        return mUnsortNoteCount;
    }

    public void setUnsortNoteCount(int mUnsortNoteCount) {
        this.mUnsortNoteCount = mUnsortNoteCount;
    }

    public int getGroupMessageCount() {
        return mGroupMessageCount;
    }

    public void setGroupMessageCount(int mGroupMessageCount) {
        this.mGroupMessageCount = mGroupMessageCount;
    }

    public int getSystemMessageCount() {
        return mSystemMessageCount;
    }

    public void setSystemMessageCount(int mSystemMessageCount) {
        this.mSystemMessageCount = mSystemMessageCount;
    }

    public int getTrackingUnreadCount() {
        return mTrackingUnreadCount;
    }

    public void setTrackingUnreadCount(int mTrackingUnreadCount) {
        this.mTrackingUnreadCount = mTrackingUnreadCount;
    }

    public int getGroupMessageUnreadCount() {
        return mGroupMessageUnreadCount;
    }

    public void setGroupMessageUnreadCount(int mGroupMessageUnreadCount) {
        this.mGroupMessageUnreadCount = mGroupMessageUnreadCount;
    }

    public int getSystemMessageUnreadCount() {
        return mSystemMessageUnreadCount;
    }

    public void setSystemMessageUnreadCount(int mSystemMessageUnreadCount) {
        this.mSystemMessageUnreadCount = mSystemMessageUnreadCount;
    }

    public int getSelfRequestCount() {
        return mSelfRequestCount;
    }

    public void setSelfRequestCount(int mSelfRequestCount) {
        this.mSelfRequestCount = mSelfRequestCount;
    }

    public int getScanCardCount() {
        return mScanCardCount;
    }

    public void setScanCardCount(int mScanCardCount) {
        this.mScanCardCount = mScanCardCount;
    }

    public int [] getRecentMsgs() {
        return mRecentMsgs;
    }

    public void setRecentMsgs(int [] mRecentMsgs) {
        this.mRecentMsgs = mRecentMsgs;
    }

    public int [] getRecentCalls() {
        return mRecentCalls;
    }

    public void setRecentCalls(int [] mRecentCalls) {
        this.mRecentCalls = mRecentCalls;
    }

    /**
     * Adds six counts. For example, 2 new contacts, 1 card, 3 notes, 4 unread group, 0 unread
     * system and 5 tracking give 15. Group and system totals and both arrays are left out, so only
     * pending or unread items count.
     */
    public int getTotalUnreadCount() {
       return newContactCount +mScanCardCount
               + mUnsortNoteCount
                + mGroupMessageUnreadCount
                + mSystemMessageUnreadCount
                + mTrackingUnreadCount;
    }
}
