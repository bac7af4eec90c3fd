/*
 * Maps the two kinds of team member to integer codes 1 and 2; fromCode scans values() and returns
 * null for any other code, such as 0.
 */
package com.welsara.modules.collaboration.data.entity;

/**
 * 团队成员类型
 */
public enum TeamMemberType {

    User(1),
    Customer(2),
    ;

    public final int code;

    private TeamMemberType(int code) {
        this.code = code;
    }

    public static TeamMemberType fromCode(int code) {
        for (TeamMemberType memberType : values()) {
            if (memberType.code == code) {
                return memberType;
            }
        }

        return null;
    }

}
