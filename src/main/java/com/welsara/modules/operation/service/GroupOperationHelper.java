/*
 * Writes group-collaboration events to the operation log. Every builder creates an operation
 * entity, fills it and lets buildOperation set its type. The entity is then inserted through the
 * provider for its own columns type, except in buildShareWayOperaiton, which always uses
 * ShareWayOperationColumns. Share, transfer and from/to events all go through
 * buildFromToOperation, which fills the from and to fields. Admin changes and plain group events
 * are inserted only when a type is resolved or buildOperation reports success.
 */
package com.welsara.modules.operation.service;

import android.text.TextUtils;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.collaboration.data.entity.Group;
import com.welsara.modules.collaboration.data.entity.GroupMemberRole;
import com.welsara.modules.collaboration.data.model.GroupMember;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.operation.data.columns.ShareWayOperationColumns;
import com.welsara.modules.operation.data.entity.BaseOperation;
import com.welsara.modules.operation.data.entity.GroupSimpleOperation;
import com.welsara.modules.operation.data.entity.OperationType;
import com.welsara.modules.operation.data.entity.ShareWayOperation;
import com.welsara.modules.user.ui.card.SendType;

import java.util.ArrayList;
import java.util.List;

public class GroupOperationHelper {

    /**
     * Inserts one row per customer, and an empty list inserts nothing. isSendCard picks between
     * GroupSendMyCardBy and GroupShareCustomerBy for every row.
     */
    public static void buildShareWayOperaiton(ArrayList<Customer> customers, SendType type, boolean isSendCard) {
        for (Customer customer : customers) {
            ShareWayOperation operation = new ShareWayOperation();
            operation.buildOperation(customer, type, isSendCard ? OperationType.GroupSendMyCardBy : OperationType.GroupShareCustomerBy);
            ProviderFactory.getProvider(ShareWayOperationColumns.INSTANCE).insert(operation);
        }
    }

    public static void buildShareCustomer(int groupId, String targetShareID, List<CustomerSimpleInfo> shareCustomers, boolean isSendCard) {
        // Joins non-empty customer names with commas. For names "Ann", "", "Bo" it builds
        // ",Ann,Bo", and the leading comma is stripped below to give "Ann,Bo".
        StringBuilder sb = new StringBuilder();
        for (CustomerSimpleInfo info : shareCustomers) {
            if (!TextUtils.isEmpty(info.getName())){
                sb.append(",");
                sb.append(info.getName());
            }
        }
        OperationType operationType = isSendCard ? OperationType.GroupSendMyCardTo : OperationType.GroupShareCustomer;
        // 判断字符串，去掉，号
        sb = new StringBuilder(sb.length() > 0 ? sb.substring(",".length()) : sb.toString());
        // 创建新的operation
        buildFromToOperation(groupId, targetShareID, sb.toString(), operationType);
    }

    /**
     * Transfers reuse the from/to record, with the new owner in from and the associated name in
     * to.
     */
    public static void buildTransferAssocOperation(int groupId, String newOwnerName, String newAssocName, OperationType operationType) {
        buildFromToOperation(groupId, newOwnerName, newAssocName, operationType);
    }

    public static void buildFromToOperation(int groupId, String newOwnerName, String newAssocName, OperationType operationType){
        // Only the id is set on this Group, so buildOperation sees a group with no other fields
        // filled.
        Group group = new Group();
        group.setId(groupId);
        GroupSimpleOperation operation = new GroupSimpleOperation();
        operation.setFrom(newOwnerName);
        operation.setTo(newAssocName);
        operation.buildOperation(group, operationType);
        // Unlike the other builders, the result of buildOperation is ignored here, so the row is
        // inserted either way.
        insertOperation(operation.getColumnsType(), operation);
    }

    /**
     * operationType 为 null 时，按成员角色决定为设置或取消管理员
     */
    public static void buildGroupManageOperation(Group group, GroupMember groupMember, OperationType operationType){
        if (operationType == null){
           // Example: with no type given, an Admin member yields GroupAdmin and a plain Member
           // yields GroupAdminCancel. Any other role leaves the type null and nothing is inserted.
           if (groupMember.getMemberRole() == GroupMemberRole.Admin){
               operationType = OperationType.GroupAdmin;
           } else if (groupMember.getMemberRole() == GroupMemberRole.Member){
               operationType = OperationType.GroupAdminCancel;
           }
        }

        if (operationType != null){
            GroupSimpleOperation operation = new GroupSimpleOperation();
            // The member name must be set before buildOperation so that it is part of the stored
            // row.
            operation.setMemberName(groupMember.getName());
            operation.buildOperation(group, operationType);
            insertOperation(operation.getColumnsType(), operation);
        }
    }

    public static void buildSimpleGroupOperation(Group group, OperationType operationType) {
        GroupSimpleOperation operation = new GroupSimpleOperation();
        // buildOperation returns false to reject the group or type, in which case no row is
        // written.
        boolean result = operation.buildOperation(group, operationType);
        if (result){
            insertOperation(operation.getColumnsType(), operation);
        }
    }

    private static void insertOperation(ColumnsType entity, BaseOperation operation) {
        ProviderFactory.getProvider(entity).insert(operation);
    }
}
