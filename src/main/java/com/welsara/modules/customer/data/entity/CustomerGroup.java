package com.welsara.modules.customer.data.entity;

import android.text.TextUtils;

import com.welsara.base.data.entity.SyncableEntity;

/**
 * 客户分组: 名称, 排序号和颜色
 */
public class CustomerGroup extends SyncableEntity {

    private static final long serialVersionUID = 1L;

    private String groupName;

    private int seqId;

    private int groupColor;

    /**
     * 分组内的客户数, 查询时统计
     */
    private int memberCount;

    /**
     * 界面上是否选中了该分组
     */
    public boolean checked;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getSeqId() {
        return seqId;
    }

    public void setSeqId(int seqId) {
        this.seqId = seqId;
    }

    public int getGroupColor() {
        return groupColor;
    }

    public void setGroupColor(int groupColor) {
        this.groupColor = groupColor;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    /**
     * 名称, 排序号或颜色不同即视为已修改
     */
    public boolean isDataChanged(CustomerGroup other) {
        return other == null
                || !TextUtils.equals(groupName, other.getGroupName())
                || seqId != other.getSeqId()
                || groupColor != other.getGroupColor();
    }

    /**
     * Groups are the same when their ids are, so a group read by one query is found in the list
     * read by another.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CustomerGroup)) {
            return false;
        }
        return getId() == ((CustomerGroup) obj).getId();
    }

    @Override
    public int hashCode() {
        return getId();
    }
}
