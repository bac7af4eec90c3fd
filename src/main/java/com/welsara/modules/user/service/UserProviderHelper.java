/*
 * Works on users, their customer cards and card or share requests in the local provider tables.
 * Lookups go through the UserCustomer and UserSimpleInfo query classes with the application
 * context. transferToCustomer copies a user's card into the customer table and records a Copy
 * link. sendOwnCard and shareCustomer each store a new request and then create a pull push request
 * for the target user. showGroupMemberDetail opens the copied card when the team role grants
 * direct permission, and the team card otherwise.
 */
package com.welsara.modules.user.service;

import android.content.Context;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.provider.UUIDGenerator;
import com.welsara.common.Type;
import com.welsara.common.util.CommonTask;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.collaboration.data.entity.TeamMemberRole;
import com.welsara.modules.collaboration.service.TeamPermissionVerification;
import com.welsara.modules.customer.data.entity.Customer.CustomerType;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.service.CustomerCopyHelper;
import com.welsara.modules.customer.ui.CustomerDetailActivity;
import com.welsara.modules.customer.ui.content.CustomerContentActivity;
import com.welsara.modules.pushcenter.service.PushRequestProviderHelper;
import com.welsara.modules.request.data.columns.RequestColumns;
import com.welsara.modules.request.data.entity.Request;
import com.welsara.modules.user.data.columns.UserColumns;
import com.welsara.modules.user.data.columns.UserCustomerLinkColumns;
import com.welsara.modules.user.data.entity.User;
import com.welsara.modules.user.data.entity.UserCustomerLink;
import com.welsara.modules.user.data.model.UserCustomerInfo;
import com.welsara.modules.user.data.model.UserSimpleInfo;
import com.welsara.modules.user.provider.UserCustomerCopyQuery;
import com.welsara.modules.user.provider.UserCustomerMasterQuery;
import com.welsara.modules.user.provider.UserSimpleInfoQuery;

import java.util.List;

/**
 * 用户联系人信息 sqlite增删改查
 */

public class UserProviderHelper {

    public static User getUser(int userId) {
        return ProviderFactory.getProvider(UserColumns.INSTANCE).getById(userId);
    }

    /**
     * 复制联系人下载到通讯录，创建联系人
     */
    public static void linkCopyInfo(int userId, int customerId) {
        UserCustomerLink userCustomerLink = new UserCustomerLink();
        userCustomerLink.setUserId(userId);
        userCustomerLink.setCustomerId(customerId);
        userCustomerLink.setLinkType(UserCustomerLink.LinkType.Copy);
        // transferToCustomer calls this only after the copied customer has been saved, so
        // customerId refers to a stored row.
        ProviderFactory.getProvider(UserCustomerLinkColumns.INSTANCE).insertOrUpdate(userCustomerLink);
    }

    /**
     * 获取用户的客户名片列表
     */
    public static List<UserCustomerInfo> getUserCustomers() {
        // Uses the application context rather than a caller's, so it needs no activity.
        return UserCustomerMasterQuery.queryCustomerList(BaseApplication.getInstance(), null, null);
    }

    /**
     * 查看自己保存的用户名片信息
     * @param userId
     * @return
     */
    public static UserSimpleInfo getUserSimpleInfo(int userId) {
        return UserSimpleInfoQuery.querySimpleInfoById(BaseApplication.getInstance(), userId);
    }

    /**
     * 根据用户Id 获取到客户名片信息
     * @param userId
     * @return
     */
    public static UserCustomerInfo getUserCustomerByUserId(int userId) {
        return UserCustomerMasterQuery.queryCustomerByUserId(BaseApplication.getInstance(), userId);
    }

    /**
     * 根据用户Id 获取到已下载到通讯录的客户名片信息
     * @param userId
     * @return
     */
    public static UserCustomerInfo getTransferCustomerByUserId(int userId) {
        return UserCustomerCopyQuery.queryTransferCustomerByUserId(BaseApplication.getInstance(), userId);
    }

    public static Customer transferToCustomer(int userId) {
        // The copy starts from the team card for userId and gets the UserConversion creating way
        // before it is saved. The saved customer's id is then used for the Copy link.
        Customer customer = new CustomerCopyHelper().setCustomer(getUserCustomerByUserId(userId))
                .setCustomerFix(new CustomerCopyHelper.CustomerFix() {
                    @Override
                    public void fixCustomer(Customer customer) {
                        customer.setCreatingWay(Customer.CreatingWay.UserConversion);
                    }
                }).copyToDatabase();
        linkCopyInfo(userId, customer.getId());
        return customer;
    }

    public static void sendOwnCard(int userId, String userName) {
        Request request = new Request();
        // A Card request addressed to userId: the sender is the current user, data holds the given
        // user name, and assocUUID is a fresh UUID for this request.
        request.setType(Request.RequestType.Card);
        request.setStatus(Request.RequestStatus.New);
        request.setProcessUserId(userId);
        request.setAssocUUID(UUIDGenerator.generateUUID());
        request.setData(userName);
        request.setUserId(BaseApplication.getInstance().getCurrentUserId());
        request.setAssocType(Type.CUSTOMER);
        ProviderFactory.getProvider(RequestColumns.INSTANCE).insertOrUpdate(request);

        // Once the request is stored, a pull push request is created for the recipient alone.
        PushRequestProviderHelper.createPushRequestForPull(new int[] {userId});
    }

    public static void shareCustomer(int userId, String customerName, String assocUUID) {
        Request request = new Request();
        request.setType(Request.RequestType.Share);
        request.setStatus(Request.RequestStatus.New);
        request.setAssocType(Type.CUSTOMER);
        request.setProcessUserId(userId);
        request.setAssocUUID(UUIDGenerator.generateUUID());
        // Unlike sendOwnCard, data carries the shared customer's UUID and assocName carries its
        // name. assocUUID is still a new UUID for the request itself.
        request.setData(assocUUID);
        request.setAssocName(customerName);
        request.setUserId(BaseApplication.getInstance().getCurrentUserId());
        ProviderFactory.getProvider(RequestColumns.INSTANCE).insertOrUpdate(request);
        PushRequestProviderHelper.createPushRequestForPull(new int[] {userId});
    }

    /**
     * 查看团队的成员名片：
     * 如果已经下载到通讯录，则直接打开通讯录名片；
     * 如果没有下载到通讯录，就查看团队名片
     * @param context
     * @param userId
     */
    public static void showGroupMemberDetail(final Context context, final int userId, final int groupId) {
        // A user id of 0 opens nothing and starts no task.
        if (userId == 0) {
            return;
        }

        new CommonTask<Void, Void>(context) {
            @Override
            protected Void doTask(Void... voids) throws Exception {
                // 已下载到手机通讯录
                UserCustomerInfo transferCustomer = UserProviderHelper.getTransferCustomerByUserId(userId);
                // 是否使用详情页面，true 为详情页面，false 为内容页面
                boolean isSimpleEdit = false;
                // With a copied card and a role that has direct permission, the copied card opens
                // in CustomerDetailActivity as a Person. With a copied card but no such role, or
                // with no copied card at all, the team card for userId opens in
                // CustomerContentActivity for groupId.
                if (transferCustomer == null) {
                    transferCustomer = UserProviderHelper.getUserCustomerByUserId(userId);
                } else {
                    // 判断权限，有权查看的，跳详情名片，没权限查看的跳内容页面
                    TeamMemberRole role = TeamPermissionVerification.loadRole(Type.CUSTOMER, transferCustomer.getId());
                    // The role is looked up for the copied customer's id, and a null role is
                    // treated as no permission.
                    if (role != null && role.isDirectPermission) {
                        isSimpleEdit = true;
                    } else {
                        transferCustomer = UserProviderHelper.getUserCustomerByUserId(userId);
                    }
                }

                if (isSimpleEdit) {
                    // The redirect is started inside doTask, and the empty onTaskResult leaves
                    // nothing more to do after it returns.
                    CustomerDetailActivity.redirectToGroup(context, transferCustomer.getTableId(), CustomerType.Person);
                } else {

                    CustomerContentActivity.redirectToGroup(context, transferCustomer.getTableId(), groupId);
                }
                return null;
            }

            @Override
            protected void onTaskResult(TaskResult<Void> result) {
            }
        }.showLoading(false).execute();
    }


}
