/*
 * Builds a menu for managing a group member shown as a customer. The group and the customer are
 * fixed in the constructor. MemberManageHelper picks the entries from the selected member's role
 * and the logged-in user's role in that group. Entries can turn the member into a customer, make
 * the member an admin or remove admin rights, or remove the member from the group. On success,
 * role changes and removal refresh the group's member data and record a group operation; removal
 * also closes the host activity. As in the customer menu, a customer-service customer blocks every
 * action.
 */
package com.welsara.modules.customer.ui.menu;

import android.app.Activity;
import android.content.Context;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.control.GenericTask;
import com.welsara.base.control.NormalTask;
import com.welsara.common.ui.menu.PopupMenu;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.collaboration.data.entity.Group;
import com.welsara.modules.collaboration.data.entity.GroupMemberLink;
import com.welsara.modules.collaboration.data.entity.GroupMemberRole;
import com.welsara.modules.collaboration.data.model.GroupMember;
import com.welsara.modules.collaboration.datasync.instant.GroupRemoveMemberRequest;
import com.welsara.modules.collaboration.datasync.instant.GroupSetMemberRoleRequest;
import com.welsara.modules.collaboration.service.GroupProviderHelper;
import com.welsara.modules.collaboration.service.MemberManageHelper;
import com.welsara.modules.collaboration.ui.group.GroupMainActivity;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.ui.content.CustomerContentActivity;
import com.welsara.modules.operation.data.entity.OperationType;
import com.welsara.modules.operation.service.GroupOperationHelper;
import com.welsara.modules.user.service.UserProviderHelper;
import com.cyrofen.baoyi.R;

public class GroupMemberDetailPopup extends PopupMenu {
	private Customer mCustomer;

	private Group mGroup;

	private GroupMember mSelectGroupMember;

	public GroupMemberDetailPopup(Context context, Customer customer, Group group) {
		super(context, false);
		this.mCustomer = customer;
		this.mGroup = group;
		// The entries depend on both group roles, so they are loaded while the popup is
		// constructed.
		initPopupItems();
	}

	public void initPopupItems() {
		// Both lookups are used without null checks, so the current user and the customer's user
		// must both be members of mGroup.
		GroupMemberLink loginGroupMember = GroupProviderHelper.getGroupMemberLink(mGroup.getId(), BaseApplication.getInstance().
				getCurrentUserId()); // 登陆用户成员信息

		mSelectGroupMember = GroupProviderHelper.getGroupMember(mGroup.getId(), mCustomer.getUserId()); //选中的成员
		// menuStrings, which getPopupItems reads, is filled before init() runs.
		menuStrings = MemberManageHelper.getMenuString(mCustomer.getId(), mSelectGroupMember.getMemberRole(), loginGroupMember.getMemberRole());

		init();
	}
	@Override
	protected String[] getPopupItems() {
		// A null result from MemberManageHelper falls back to the single transfer-to-customer
		// entry.
		return menuStrings != null ? menuStrings : concatPopupItemStringResId(R.string.coop_transfer_to_customer);
	}

	@Override
	protected void onItemClick(String item) {
		if(!isCustomerService()){
			// Calling equals on the resource string keeps a null item from throwing.
			if (getString(R.string.coop_transfer_to_customer).equals(item)) {
				transferToCustomer();
			} else if (getString(R.string.coop_set_admin).equals(item)) {
				sendSetMemberRole(GroupMemberRole.Admin);
			} else if (getString(R.string.coop_cancel_amdin).equals(item)) {
				sendSetMemberRole(GroupMemberRole.Member);
			} else if (getString(R.string.coop_remove_member).equals(item)) {
				sendRemoveMember();
			}
		}
	}


	/**
	 * 将该成员转为客户
	 */
	private void transferToCustomer() {
		// Converts the member's user into a customer record. When the host is
		// CustomerContentActivity and a customer comes back, the host switches to the new table id
		// and reloads. Other hosts get no visible update.
		new GenericTask<Integer, Customer>().setTaskCallback(new GenericTask.GenericTaskCallback<Integer, Customer>() {
			@Override
			public Customer doTask(GenericTask<Integer, Customer> task, Integer... params) throws Exception {
				return UserProviderHelper.transferToCustomer(mCustomer.getUserId());
			}
			@Override
			public void onTaskResult(NormalTask.TaskResult<Customer> result) {
				if (mContext instanceof CustomerContentActivity && result.getResult() != null) {
					((CustomerContentActivity) mContext).setCustomerTableId(result.getResult().getTableId());
					((CustomerContentActivity) mContext).refreshCustomerData();
				}
			}
		}).execute();
	}
	/**
	 * The role picks the success toast: Admin gives the set-admin message, and Member gives the
	 * message naming the member whose admin rights were removed.
	 */
	protected void sendSetMemberRole(final GroupMemberRole role) {
		MemberManageHelper.sendSetMemberRole(mContext, mGroup.getId(), String.valueOf(mSelectGroupMember.getUserId()),
				role,	new MemberManageHelper.MemberManageCallback<GroupSetMemberRoleRequest.ResultData>() {
					@Override
					public void onSuccess(GroupSetMemberRoleRequest.ResultData responseData) {
						if(role == GroupMemberRole.Admin){
							TextUtil.makeShortToast(mContext, "设置管理员成功");
						}else{
							TextUtil.makeShortToast(mContext, "您已取消了（"+mSelectGroupMember.getName()+"）的管理员权限");
						}
						GroupMainActivity.refreshGroupMemberModified(mContext, mGroup.getId());
						// A null operation type is passed for role changes, while removal passes
						// GroupRemoveMember.
						GroupOperationHelper.buildGroupManageOperation(mGroup, mSelectGroupMember, null);
					}
				});
	}

	/**
	 * Removes the selected member by user id, sent as a string, from mGroup.
	 */
	protected void sendRemoveMember() {
		MemberManageHelper.sendRemoveMember(mContext, mGroup.getId(),
				String.valueOf(mSelectGroupMember.getUserId()),
				new MemberManageHelper.MemberManageCallback<GroupRemoveMemberRequest.ResultData>() {
					@Override
					public void onSuccess(GroupRemoveMemberRequest.ResultData responseData) {
						GroupMainActivity.refreshGroupMemberModified(mContext, mGroup.getId());
						GroupOperationHelper.buildGroupManageOperation(mGroup, mSelectGroupMember, OperationType.GroupRemoveMember);
						TextUtil.makeShortToast(mContext, "您已将（"+ mSelectGroupMember.getName()+ "）移出了团队");
						((Activity) mContext).finish();
					}
				});
	}

	/**
	 * 是否是客服用户，客服用户不能对客户做出操作
	 */
	private boolean isCustomerService() {
		// Reads mCustomer from the constructor; this check runs before every action.
		if (getCustomer().isCustomerService()) {
			TextUtil.makeShortToast(getContext(), R.string.customer_service_limit);
			return true;
		}

		return false;
	}

	public Customer getCustomer() {
		return mCustomer;
	}
}
