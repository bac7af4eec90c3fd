/*
 * Sends group member management requests (role change, removal, suspending) as background
 * CommonTasks and builds the option menu shown for a member. Each send method fills a request
 * object, captures it as final in an anonymous task whose doTask runs the request's process, and
 * passes the result to the caller's MemberManageCallback from onTaskSuccess. getMenuString chooses
 * which actions to offer from the target user's transfer-customer state and the roles of both
 * users.
 */
package com.welsara.modules.collaboration.service;

import android.content.Context;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.common.Type;
import com.welsara.common.util.CommonTask;
import com.welsara.modules.collaboration.data.entity.GroupMemberRole;
import com.welsara.modules.collaboration.data.entity.TeamMemberRole;
import com.welsara.modules.collaboration.datasync.instant.GroupRemoveMemberRequest;
import com.welsara.modules.collaboration.datasync.instant.GroupSetMemberRoleRequest;
import com.welsara.modules.collaboration.datasync.instant.SuspendingRequest;
import com.welsara.modules.user.data.model.UserCustomerInfo;
import com.welsara.modules.user.data.model.UserSimpleInfo;
import com.welsara.modules.user.service.UserProviderHelper;
import com.cyrofen.baoyi.R;

public class MemberManageHelper {

    public static void sendSetMemberRole(Context context, int groupId, String memberIds, GroupMemberRole memberRole,
                                         final MemberManageCallback<GroupSetMemberRoleRequest.ResultData> callback) {
        final GroupSetMemberRoleRequest.RequestData requestData = new GroupSetMemberRoleRequest.RequestData();
        requestData.setGroupId(groupId);
        requestData.setMemberids(memberIds);
        requestData.setGroupMemberRole(memberRole);
        new CommonTask<GroupSetMemberRoleRequest.RequestData, GroupSetMemberRoleRequest.ResultData>(context) {
            @Override
            protected GroupSetMemberRoleRequest.ResultData doTask(GroupSetMemberRoleRequest.RequestData... requestDatas) throws Exception {
                GroupSetMemberRoleRequest request = new GroupSetMemberRoleRequest();
                return request.process(requestData);
            }

            @Override
            protected void onTaskSuccess(GroupSetMemberRoleRequest.ResultData resultData) {
                callback.onSuccess(resultData);
            }
        }.execute();
    }

    /**
     * Follows the same request-and-callback pattern as sendSetMemberRole, without a role.
     */
    public static void sendRemoveMember(Context context, int groupId, String memberIds,
                                        final MemberManageCallback<GroupRemoveMemberRequest.ResultData> callback) {
        final GroupRemoveMemberRequest.RequestData requestData = new GroupRemoveMemberRequest.RequestData();
        requestData.setGroupId(groupId);
        requestData.setMemberids(memberIds);
        new CommonTask<GroupRemoveMemberRequest.RequestData, GroupRemoveMemberRequest.ResultData>(context) {
            @Override
            protected GroupRemoveMemberRequest.ResultData doTask(GroupRemoveMemberRequest.RequestData... requestDatas) throws Exception {
                GroupRemoveMemberRequest request = new GroupRemoveMemberRequest();
                return request.process(requestData);
            }

            @Override
            protected void onTaskSuccess(GroupRemoveMemberRequest.ResultData resultData) {
                callback.onSuccess(resultData);
            }
        }.execute();
    }

    public static void sendSuspendingRequest(Context context, int groupId, UserSimpleInfo srcUser, UserSimpleInfo memberUser,
                                             final MemberManageCallback<SuspendingRequest.ResultData> callback) {
        // srcUser and memberUser must be non-null, because their ids and names are copied into the
        // request before the task starts.
        final SuspendingRequest.RequestData requestData = new SuspendingRequest.RequestData();
        requestData.setGroupId(groupId);
        requestData.setSrcUserId(srcUser.getUserId());
        requestData.setSrcUserName(srcUser.getName());
        requestData.setDestUserId(memberUser.getUserId());
        requestData.setDestUserName(memberUser.getName());

        new CommonTask<SuspendingRequest.RequestData, SuspendingRequest.ResultData>(context) {

            @Override
            protected SuspendingRequest.ResultData doTask(SuspendingRequest.RequestData... params) throws Exception {
                SuspendingRequest request = new SuspendingRequest();
                return request.process(requestData);
            }

            @Override
            protected void onTaskSuccess(SuspendingRequest.ResultData result) {
                callback.onSuccess(result);
            }
        }.execute();
    }

    /**
     * Returns the option labels in order, or null when none apply. For example, with the transfer
     * option present, a MasterAdmin viewing a Member target gets three labels: transfer, set
     * admin, remove.
     */
    public static String[] getMenuString(int userId, GroupMemberRole memberRole, GroupMemberRole currentRole) {
        String[] reString = null;

        UserCustomerInfo userCustomerInfo = UserProviderHelper.getTransferCustomerByUserId(userId);
        TeamMemberRole teamMemberRole = null;
        if (userCustomerInfo != null) {
            teamMemberRole = TeamPermissionVerification.loadRole(Type.CUSTOMER, userCustomerInfo.getId());
        }
        StringBuffer options = new StringBuffer();
        // Transfer to customer is offered unless the user has a transfer customer whose loaded
        // team role has isDirectPermission set.
        if (userCustomerInfo == null || teamMemberRole == null || !teamMemberRole.isDirectPermission) {
            options.append(BaseApplication.getInstance().getString(R.string.coop_transfer_to_customer) + ",");
        }
        if (userId != BaseApplication.getInstance().getCurrentUserId()) {
            // 自己的账户不能对自己进行操作

            // 群主能对普通成员和临时管理员进行管理
            if (currentRole == GroupMemberRole.MasterAdmin) {
                // A MasterAdmin gets no management options for a target whose role is neither
                // Member nor Admin.
                if (memberRole == GroupMemberRole.Member) {
                    options.append(BaseApplication.getInstance().getString(R.string.coop_set_admin) + ",");
                    options.append(BaseApplication.getInstance().getString(R.string.coop_remove_member) + ",");
                } else if (memberRole == GroupMemberRole.Admin) {
                    options.append(BaseApplication.getInstance().getString(R.string.coop_cancel_amdin) + ",");
                    options.append(BaseApplication.getInstance().getString(R.string.coop_remove_member) + ",");
                }

                // 临时管理员能移除普通成员和临时管理员
            } else if (currentRole == GroupMemberRole.Admin) {
                // Both branches add only the remove option, so an Admin can never change roles and
                // gets nothing for a MasterAdmin target.
                if (memberRole == GroupMemberRole.Member) {
                    options.append(BaseApplication.getInstance().getString(R.string.coop_remove_member) + ",");
                } else if (memberRole == GroupMemberRole.Admin) {
                    options.append(BaseApplication.getInstance().getString(R.string.coop_remove_member) + ",");
                }
            }
        }
        // Each label was appended with a trailing comma, and split drops the final empty string,
        // so the array holds exactly the appended labels as long as no label contains a comma.
        if (options.toString().length() > 0)
            reString = options.toString().split(",");

        return reString;
    }

    /**
     * A success-only callback used by the three send methods.
     */
    public interface MemberManageCallback<T> {
        public void onSuccess(T resultData);
    }

}
