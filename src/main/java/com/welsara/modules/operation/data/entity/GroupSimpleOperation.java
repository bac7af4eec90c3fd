package com.welsara.modules.operation.data.entity;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.collaboration.data.entity.Group;
import com.welsara.modules.operation.data.columns.GroupSimpleOperationColumns;

/**
 * Team operation: the group, and where the kind needs them a member name or a from and to pair,
 * e.g. "转移客户 %s 给成员 %s".
 */
public class GroupSimpleOperation extends BaseOperation implements IOperationBuilder<Group> {

    private String groupName;
    private String memberName;
    private String from;
    private String to;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    @Override
    public ColumnsType<?> getColumnsType() {
        return GroupSimpleOperationColumns.INSTANCE;
    }

    /**
     * Logs the operation under the Group association. Member name, from and to are set by the
     * caller. A null operation type builds nothing.
     */
    @Override
    public boolean buildOperation(Group group, OperationType operationType) {
        if (operationType == null) {
            return false;
        }
        setGroupName(group.getName());
        buildOperation(group.getId(), OperationAssoc.Group, operationType);
        return true;
    }
}
