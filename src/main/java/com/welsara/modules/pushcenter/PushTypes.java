/*
 * Integer codes for kinds of push message, grouped by hundreds: 11xx for notices, 12xx for groups
 * and 13xx for teams. Within a group, x20x codes are events on the group or team itself and x21x
 * codes are operations on its members. No two constants share a value.
 */
package com.welsara.modules.pushcenter;

public interface PushTypes {

    int NOTICE = 1101;

    int GROUP_TRANSFER = 1201;  // 位置变更通知数据
    int GROUP_UPDATED = 1202;   // 基础数据变更通知数据
    int GROUP_DISBAND = 1203;   // 组织长解散

    /**
     * Member operations 1211 to 1214 follow the same order as 1311 to 1314 for teams.
     */
    int GROUP_ADD_MEMBER = 1211;
    int GROUP_CHANGE_ROLE = 1212;
    int GROUP_REMOVE_MEMBER = 1213;
    int GROUP_EXIT = 1214;

    int TEAM_TRANSFER = 1301;           // 客户位置变更
    int TEAM_TRANSFER_APPROVE = 1302;   // 客户转移申请批准
    int TEAM_TRANSFER_REJECT = 1303;    // 客户转移申请驳回
    int TEAM_TRANSFER_CANCEL = 1304;    // 客户转移申请取消
    int TEAM_TRANSFER_EXPIRED = 1305;   // 客户转移申请过期
    int TEAM_DATA_UPDATE = 1306;        // 客户基础数据变更

    // 针对"客户"成员操作的推送类型
    int TEAM_ADD_MEMBER = 1311;
    int TEAM_REMOVE_MEMBER = 1312;
    int TEAM_CHANGE_MEMBER = 1313;
    int TEAM_EXIT = 1314;

}
