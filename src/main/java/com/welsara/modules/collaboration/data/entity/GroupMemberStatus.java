/*
 * Lists membership states with an integer code and a display label; fromCode scans values() and
 * returns null for any code outside 1 to 3, so callers must check.
 */
package com.welsara.modules.collaboration.data.entity;

/**
 * 组成员的状态
 */
public enum GroupMemberStatus {

    Normal(1, "正常"),
    Checking(2, "审核中"),
    Left(3, "退出"),
    ;


    public final int code;
    public final String label;

    private GroupMemberStatus(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public static GroupMemberStatus fromCode(int code) {
        for(GroupMemberStatus status : values()) {
            if (status.code == code) {
                return status;
            }
        }

        return null;
    }

}
