/*
 * Holds one notice: its text, a type, an associated id, a link and a local read flag, with the
 * sync fields inherited from SyncableEntity. NoticeType ties each type to the integer code used in
 * the database and in JSON, and to a display label.
 */
package com.welsara.modules.message.data.entity;

import com.welsara.base.data.entity.SyncableEntity;

public class Notice extends SyncableEntity {

    public enum NoticeType {
        Notice(1, "公告"),
        Adage(2, "谚语"),
        GroupMessage(3, "团队消息"),
        System(20, "系统消息"),
        ;

        public final int code;
        public final String label;

        NoticeType(int code, String label) {
            this.code = code;
            this.label = label;
        }

        /**
         * Checks each constant for a matching code and returns null when none matches, for example
         * for 0 or 4, so callers end up storing a null type.
         */
        public static NoticeType fromCode(int code) {
            NoticeType[] values = values();
            for (NoticeType item : values) {
                if (item.code == code) {
                    return item;
                }
            }

            return null;
        }
    }

    private String mContent;
    private NoticeType mType;
    private int mAssocId;
    private String mLink;
    /**
     * The read flag is part of the local table only, not of the JSON mapping.
     */
    private boolean mRead;

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public NoticeType getType() {
        return mType;
    }

    public void setType(NoticeType type) {
        mType = type;
    }

    public int getAssocId() {
        return mAssocId;
    }

    public void setAssocId(int assocId) {
        mAssocId = assocId;
    }

    public String getLink() {
        return mLink;
    }

    public void setLink(String link) {
        mLink = link;
    }

    public boolean isRead() {
        return mRead;
    }

    public void setRead(boolean read) {
        mRead = read;
    }
}
